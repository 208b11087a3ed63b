/*
 * Exercises the debug tools reached from the Mine settings page: the test menu's entries, the
 * drawing canvas and the JsBridge demo page. toSettings signs in and opens settings, and
 * toTestMenu continues from there to the test menu. Each test starts from one of those two
 * helpers. Native graphics mode lets the canvas test read real pixels from the board's bitmap.
 * config reads the assets file straight from the source tree, so the web dialog's URL is checked
 * against the configured H5 base.
 */
package com.talvovan.exam.page.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.viewpager.widget.ViewPager;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.exam.page.pay.PaySuccessActivity;
import com.talvovan.exam.widget.canvas.DrawingBoard;
import com.talvovan.mine.MineTest;
import com.talvovan.mine.page.SettingActivity;
import com.talvovan.mine.widght.SettingItem;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The debug pages of a non-production build (config.properties: isProduct=false). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugPagesTest {

    private final AppFlow app = new AppFlow();

    private SettingActivity toSettings() throws Exception {
        MineTest.signInToMine(app, "13900000000");
        app.tap(app.view(com.talvovan.mine.R.id.iv_setting));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof SettingActivity));
        return (SettingActivity) app.host.top();
    }

    private TestMainActivity toTestMenu() throws Exception {
        toSettings();
        // The debug block must be visible before its test-menu entry can be tapped.
        assertEquals(View.VISIBLE, app.view(com.talvovan.mine.R.id.ll_debug).getVisibility());
        app.tap(app.view(com.talvovan.mine.R.id.si_other_test));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof TestMainActivity));
        return (TestMainActivity) app.host.top();
    }

    private static String config(String key) throws Exception {
        Properties config = new Properties();
        // A path relative to the test's working directory, read with Properties; an absent key
        // comes back as null.
        try (InputStream in = new java.io.FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        return config.getProperty(key);
    }

    @Test
    public void testMenuEntriesDoWhatTheyName() throws Exception {
        TestMainActivity menu = toTestMenu();

        app.tap(app.view(R.id.si_phone_info));
        // The device info dialog pads each label to a fixed width, so this text must match that
        // padding exactly.
        assertNotNull("no device info", findTextContaining("MODEL              :" + Build.MODEL));
        app.press("确定");

        app.tap(app.view(R.id.si_web_dialog));
        // The newest window is the dialog just opened.
        View dialogWindow = Host.windows().get(Host.windows().size() - 1);
        WebView coupon = AppFlow.find(dialogWindow, WebView.class);
        assertNotNull("no web dialog", coupon);
        String url = shadowOf(coupon).getLastLoadedUrl();
        assertTrue(url, url.startsWith(config("h5.base.url") + "/push-coupon?params="));
        // Decoding the params shows the JSON they carry, which must hold user_coupon_id 145.
        assertTrue(url, java.net.URLDecoder.decode(url, "UTF-8").contains("\"user_coupon_id\":145"));
        // Dismissing the dialogs directly means the next taps reach the menu rather than a window
        // on top of it.
        menu.getSupportFragmentManager().getFragments().forEach(f -> {
            if (f instanceof androidx.fragment.app.DialogFragment) ((androidx.fragment.app.DialogFragment) f).dismissAllowingStateLoss();
        });
        app.host.run(300);

        app.tap(app.view(R.id.si_copy_code));
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(((SettingItem) app.view(R.id.si_copy_code)).getDesc(), copied);
        // trim matches the toast when the copied text is empty, which would otherwise leave a
        // trailing space after the colon.
        assertEquals(("复制成功: " + copied).trim(), AppFlow.toast());

        app.tap(app.view(R.id.si_clear_cache));
        assertEquals("清理完成", AppFlow.toast());

        app.tap(app.view(R.id.si_call_wx));
        // The newest outside intent must target WeChat's package.
        Intent wechat = app.host.otherApps.get(app.host.otherApps.size() - 1);
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());

        app.tap(app.view(R.id.si_pay_success_1));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof PaySuccessActivity));
        // This entry opens the success page with payResult set to true.
        assertEquals(Boolean.TRUE, ((PaySuccessActivity) app.host.top()).payResult);
        app.host.top().finish();
        app.host.run(300);

        app.tap(app.view(R.id.si_back_home));
        assertTrue("not back home", app.host.runUntil(3000, () -> app.host.top() instanceof MainActivity));
        ViewPager pages = app.view(R.id.viewPager);
        // Going back home lands on page index 1 of the view pager.
        assertEquals("the 题库 tab", 1, pages.getCurrentItem());
    }

    private static View findTextContaining(String part) {
        for (View root : Host.windows()) {
            for (String text : Host.texts(root)) {
                // Returns the window root, not the text view, which is enough for a not-null
                // check.
                if (text.contains(part)) return root;
            }
        }
        return null;
    }

    @Test
    public void canvasDrawsAStrokeFromTouchAndClearsIt() throws Exception {
        toTestMenu();
        app.tap(app.view(R.id.si_canvas));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof CanvasTestActivity));
        DrawingBoard board = app.view(R.id.drawing_board);
        // The board starts with no ink.
        assertTrue(inked(board) == 0);

        // One gesture on one timeline: down at (100,100), ten moves 10 ms apart ending at
        // (300,200) when i = 10, then up there at t + 120.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100 + 20 * i, 100 + 10 * i, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, 200, 0));
        app.host.run(200);
        int stroke = inked(board);
        // The threshold counts sampled pixels, about a quarter of the real ones.
        assertTrue("no stroke drawn", stroke > 100);
        // One down-to-up gesture makes one history entry.
        assertEquals(1, board.getDrawingInfo().drawingHistory.size());

        app.tap(app.view(R.id.tv_revoke));
        assertEquals("undone", 0, inked(board));
        app.tap(app.view(R.id.tv_recover));
        // Redo must bring back exactly the sampled ink count that undo removed.
        assertEquals("redone", stroke, inked(board));
        app.tap(app.view(R.id.tv_clear));
        assertEquals("cleared", 0, inked(board));
        // Clear empties the history as well as the picture.
        assertEquals(0, board.getDrawingInfo().drawingHistory.size());
    }

    /** How many pixels of the board's picture carry ink. */
    private static int inked(DrawingBoard board) {
        Bitmap picture = board.cacheBitmap;
        int count = 0;
        // Steps of 2 on both axes sample one pixel in four; a pixel counts as ink when its alpha,
        // the top byte, is nonzero, so a 500 by 500 bitmap gives 250 × 250 = 62500 samples.
        for (int y = 0; y < picture.getHeight(); y += 2) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                if ((picture.getPixel(x, y) >>> 24) != 0) count++;
            }
        }
        return count;
    }

    @Test
    public void bridgeDemoPageCallsTheBridgesHandlers() throws Exception {
        toSettings();
        app.tap(app.view(com.talvovan.mine.R.id.si_web_bridge_test));
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity));
        WebViewActivity page = (WebViewActivity) app.host.top();
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("JsBridge方法测试"));
        WebView web = AppFlow.find(page.getWindow().getDecorView(), WebView.class);
        // The demo page is loaded from assets with a from=native query.
        assertEquals("file:///android_asset/JsBridgeDemo.html?from=native", shadowOf(web).getLastLoadedUrl());

        // each handler the demo page calls is one the bridge has: it answers the page's call with data
        String html;
        try (InputStream in = page.getAssets().open("JsBridgeDemo.html")) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> names = new LinkedHashSet<>();
        // Collects the first argument of each call('name' in the demo HTML, in order and without
        // duplicates.
        Matcher m = Pattern.compile("call\\('(\\w+)'").matcher(html);
        while (m.find()) names.add(m.group(1));
        // At least five distinct handler names must be found.
        assertTrue(names.toString(), names.size() >= 5);
        // The object the WebView exposes to JavaScript; its send method is called by reflection,
        // with the same JSON message shape a page script sends.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class);
        for (String name : names) {
            // back closes the page, so it is sent only after the loop.
            if (name.equals("back")) continue;
            // save's data holds escaped JSON because it sits inside a quoted string in the outer
            // message; get asks for the key demo.
            String data = name.equals("save") ? "{\\\"key\\\":\\\"demo\\\",\\\"value\\\":\\\"1\\\"}" : name.equals("get") ? "demo" : "";
            send.invoke(bridge, "{\"handlerName\":\"" + name + "\",\"data\":\"" + data + "\",\"callbackId\":\"cb_" + name + "\"}");
            if (name.equals("save")) continue;   // save answers nothing
            // Waits until a script evaluation carries this call's callbackId, which must come back
            // as responseId.
            app.host.runUntil(2000, () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb_" + name));
            String answer = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
            assertTrue(name + " gave no answer: " + answer, answer.contains("\"responseId\":\"cb_" + name + "\""));
            // the bridge's default handler answers a name it lacks with ""
            assertFalse(name + " has no handler: " + answer, answer.contains("\"responseData\":\"\""));
        }
        // Sent without a callbackId, since only the page closing is checked.
        send.invoke(bridge, "{\"handlerName\":\"back\"}");
        assertTrue("back did not close the page", app.host.runUntil(2000, () -> !(app.host.top() instanceof WebViewActivity)));
    }
}
