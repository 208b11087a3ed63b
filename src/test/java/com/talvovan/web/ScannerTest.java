/*
 * Exercises the QR scanner opened from the settings web test entry and from the page's router, and
 * plays the system's part: the camera permission dialog, the preview surface and a back camera's
 * frames. A Robolectric camera shadow keeps the camera the app opens, so the test can feed it NV21
 * frames drawn with ZXing until the scanner finishes. Each permission request is answered once and
 * remembered in answered. Where the router would refuse the same path within a second, the test
 * first waits past that limit. Router results are read from the last message the app evaluated
 * into the page.
 */
package com.talvovan.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.TextureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talvovan.mine.MineTest;
import com.talvovan.mine.page.SettingActivity;
import com.talvovan.testing.AppFlow;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerTest.DeviceCamera.class)
public class ScannerTest {

    private final AppFlow app = new AppFlow();
    /**
     * The shadow keeps reporting the last request after it is answered, so this list stops
     * answerCamera from taking the same request twice.
     */
    private final List<Object> answered = new ArrayList<>();

    /** Robolectric's camera; the host notes the one the page opened, to hand it frames. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Written by open and polled by scan, and volatile so a value set on another thread is
         * seen; reset to null before each test.
         */
        static volatile Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            return opened = ShadowCamera.open(cameraId);
        }
    }

    /** The device's back camera, as the system lists it. */
    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registered before each test so the app finds a back-facing camera with id 0.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        DeviceCamera.opened = null;
    }

    @Test
    public void webTestInSettingsAsksForTheCameraAndOpensTheScannedAddress() throws Exception {
        toSettings();
        app.tap(app.view(com.talvovan.mine.R.id.si_web_test));
        answerCamera(false);
        // After a denial and the router's wait, the app must still show settings and no scanner.
        aSecondLater();
        assertTrue(app.host.top() instanceof SettingActivity);

        app.tap(app.view(com.talvovan.mine.R.id.si_web_test));
        answerCamera(true);
        String url = "http://127.0.0.1:18321/h5/scanned.html";
        scan(url);
        assertTrue("no web page", app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity));
        // The opened address must be the scanned one with a query appended, so the check is a
        // prefix up to and including the question mark.
        assertTrue(app.webUrl(), app.host.runUntil(3000, () -> String.valueOf(app.webUrl()).startsWith(url + "?")));
    }

    @Test
    public void pageRouterScanSendsTheTextBackToThePage() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        page.send("router", new JSONObject().put("name", "NATIVE_PAGE_SCAN").put("request_code", "9"));
        answerCamera(true);
        assertTrue("no scanner", app.host.runUntil(3000, () -> app.host.top() instanceof ScannerActivity));
        // Backing out without a scan must give resultCode 0 and no data.
        app.host.top().onBackPressed();
        JSONObject back = routerResult(page, null);
        assertEquals(0, back.getInt("resultCode"));
        assertFalse(back.has("data"));

        aSecondLater();
        page.send("router", new JSONObject().put("name", "NATIVE_PAGE_SCAN").put("request_code", "9"));
        scan("https://exam.talvovan.com/q/3?from=scan");
        JSONObject result = routerResult(page, back);
        assertEquals(-1, result.getInt("resultCode"));
        assertEquals("https://exam.talvovan.com/q/3?from=scan", result.getString("data"));
    }

    @Test
    public void theScannerOpensWhenTheCameraIsAllowedAfterSomeSeconds() throws Exception {
        toSettings();
        app.tap(app.view(com.talvovan.mine.R.id.si_web_test));
        app.host.run(3000);   // the user reads the system's dialog before answering
        answerCamera(true);
        assertTrue("no scanner", app.host.runUntil(3000, () -> app.host.top() instanceof ScannerActivity));
    }

    /** The seeded user signs in and opens settings from 我的. */
    private void toSettings() throws Exception {
        MineTest.signInToMine(app, "13900000000");
        app.tap(app.view(com.talvovan.mine.R.id.iv_setting));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof SettingActivity));
    }

    /** Waits for a new camera permission request and answers it as the system's dialog would. */
    private void answerCamera(boolean grant) {
        // A one-element array lets the lambda hand the matched request out.
        ShadowActivity.PermissionsRequest[] asked = new ShadowActivity.PermissionsRequest[1];
        assertTrue("no camera request", app.host.runUntil(1500, () -> {
            asked[0] = shadowOf(app.host.top()).getLastRequestedPermission();
            // Only a request not yet answered that names CAMERA counts.
            return asked[0] != null && !answered.contains(asked[0])
                && Arrays.asList(asked[0].requestedPermissions).contains(Manifest.permission.CAMERA);
        }));
        answered.add(asked[0]);
        // If the host cannot answer a request, the test fails here.
        assertTrue(app.host.answerPermissions(grant));
    }

    /** Lets the router's once-a-second limit for a path pass on the device's clock. */
    private void aSecondLater() {
        long start = SystemClock.elapsedRealtime();
        // Waits for more than 1100 ms of device time, a margin over the one-second limit, and
        // fails if that takes longer than the host's 5000 limit.
        assertTrue(app.host.runUntil(5000, () -> SystemClock.elapsedRealtime() - start > 1100));
    }

    /** The onNativeRouterResult for request code 9 that the page receives after the previous one. */
    private JSONObject routerResult(WebFlow page, JSONObject previous) throws Exception {
        JSONObject[] param = new JSONObject[1];
        assertTrue("no result in the page", app.host.runUntil(3000, () -> {
            JSONObject m = page.lastToPage();
            // Polling goes on while another activity is on top or while the last message is not a
            // router result.
            if (!(app.host.top() instanceof WebViewActivity) || m == null || !"onNativeRouterResult".equals(m.optString("handlerName"))) return false;
            try {
                JSONObject result = new JSONObject(m.getString("data"));
                // A result for another request code fails the test.
                assertEquals(9, result.getInt("code"));
                param[0] = new JSONObject(result.getString("param"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            // With a previous result, the wait goes on until the text differs, because the last
            // evaluated message can still be the old one. For example, a back press gives
            // resultCode 0 without data, and a scan gives -1 with data, so their texts differ.
            return previous == null || !param[0].toString().equals(previous.toString());
        }));
        return param[0];
    }

    /**
     * The system's part while the scanner shows: its preview surface becomes available, then the
     * camera delivers frames that show the QR code of text until the page closes.
     */
    private void scan(String text) throws Exception {
        assertTrue("no scanner", app.host.runUntil(3000, () -> app.host.top() instanceof ScannerActivity));
        Activity scanner = app.host.top();
        TextureView view = AppFlow.find(scanner.getWindow().getDecorView(), TextureView.class);
        // The scanner's listener is called directly with a new texture. The test then waits until
        // the camera the app opened is previewing.
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        assertTrue("no preview", app.host.runUntil(3000, () -> DeviceCamera.opened != null
            && !shadowOf(DeviceCamera.opened).isReleased() && shadowOf(DeviceCamera.opened).isPreviewing()));
        Camera camera = DeviceCamera.opened;
        // The frame is built at the preview size the camera was set to, so its length fits an NV21
        // frame of that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = nv21(text, size.width, size.height);
        // The same frame is delivered on each poll until the scanner is finishing, which is how a
        // decoded code shows here.
        assertTrue("nothing scanned", app.host.runUntil(5000, () -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return scanner.isFinishing();
        }));
    }

    /** A camera preview frame (NV21): white, with the QR code of text in its middle. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // The code's side is half the shorter edge. For a 640x480 preview it is 240 pixels square,
        // leaving a white margin around it.
        int side = Math.min(width, height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luma plane followed by interleaved V and U at a quarter size
        // each, so width*height*3/2 bytes in all; 640x480 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luma 255 is white, and chroma 128 is neutral, so the frame has no colour.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // For 640x480 with side 240, left is 200 and top is 120.
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Only luma bytes change: each set module of the code becomes black.
                if (qr.get(x, y)) frame[(top + y) * width + left + x] = 0;
            }
        }
        return frame;
    }
}
