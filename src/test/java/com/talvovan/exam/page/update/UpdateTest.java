/*
 * Drives the in-app update flow under Robolectric. Each test may first set the installed version
 * name, then signs in through AppFlow until MainActivity is on top, and waits for an update dialog
 * by scanning the page's fragments for a showing DialogFragment of the wanted type. The
 * optional-update test plays the system download service by hand through the DownloadManager
 * shadow: it sets status and byte counts, writes the fetched APK to the request's destination,
 * broadcasts completion with the request id and then checks the install intent the app starts.
 * Other tests cover the forced prompt, the manual check, part-by-part version comparison and the
 * event logged when the prompt is dismissed.
 */
package com.talvovan.exam.page.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bytedance.applog.AppLog;
import com.talvovan.exam.R;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own AppFlow; all
     * launching, tapping and waiting goes through it and its host.
     */
    private final AppFlow app = new AppFlow();

    /** The version of the app installed on the device (the stand-in's newest is v1.3.0). */
    private static void installed(String versionName) {
        // Sets versionName on the shadow package manager's mutable package info for this app's own
        // package. Tests call it before signInToMain, so the value is in place before the update
        // check that follows reaching main.
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = versionName;
    }

    /**
     * The number is for an account that reaches main directly. If MainActivity is not on top
     * within 8 seconds, the test fails with "not at main".
     */
    private MainActivity signInToMain() throws Exception {
        app.signIn("13900000000");
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
        return (MainActivity) app.host.top();
    }

    /** The dialog of this type that the page shows now, or null. */
    private static <T extends DialogFragment> T shownDialog(FragmentActivity page, Class<T> type) {
        // Only the activity's top-level support fragments are scanned. A matching fragment counts
        // only while its dialog exists and is showing, so one that is added but dismissed gives
        // null, which the assertNull checks rely on.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * The shadow of this service records each enqueued request, which is how the first test finds
     * what the app asked to download.
     */
    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void newerVersionIsPromptedDownloadedWithProgressThenInstalled() throws Exception {
        // The progress dialog animates without a pause while the download runs: frames come as the
        // clock moves on, as on a device, instead of each frame moving the clock.
        ShadowChoreographer.setPaused(true);
        // Nothing calls installed here, so the prompt depends on the default version name being
        // older than v1.3.0.
        MainActivity main = signInToMain();
        assertTrue("no prompt", app.host.runUntil(5000, () -> shownDialog(main, UpdateDialogFragment.class) != null));
        assertNotNull(Host.findText("v1.3.0"));
        // Updating first needs storage permission: 去允许 leads to the system request, which the host
        // grants; a false result fails with "no storage permission asked".
        app.press("立即更新");
        app.press("去允许");
        assertTrue("no storage permission asked", app.host.answerPermissions(true));

        ShadowDownloadManager system = shadowOf(downloads());
        // Exactly one enqueued request is expected, so an app that enqueued twice would fail here.
        assertEquals(1, system.getRequestCount());
        // The request is looked up by the id the app stored, not by an assumed value.
        long id = com.talvovan.base.update.UpdateDownloadExKt.getUpdateDownloadId();   // the id the system handed out
        DownloadManager.Request request = system.getRequest(id);
        ShadowDownloadManager.ShadowRequest download = shadowOf(request);
        assertTrue(download.getUri().toString(), download.getUri().toString().endsWith("/download/app/guanwang.apk"));
        // The progress dialog is expected only after the download has been enqueued.
        assertTrue(app.host.runUntil(2000, () -> shownDialog(main, UpdateProgressDialogFragment.class) != null));

        // the system's download service at work: it reports its progress, then the whole file
        download.setStatus(DownloadManager.STATUS_RUNNING);
        // 400 of 1000 bytes must appear as 40%, so the app has to read these shadow figures and
        // turn them into a whole percentage.
        download.setTotalSize(1000);
        download.setBytesSoFar(400);
        assertTrue("progress not shown", app.host.runUntil(3000, () -> Host.findText("40%") != null));
        byte[] apk;
        // The test acts as the download service: it fetches the same URL the request names and
        // writes the bytes to the request's destination, creating any missing parent directories
        // first. The install check below reads this file back.
        try (InputStream in = new URL(download.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        File target = new File(download.getDestination().getPath());
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), apk);
        // The status is set before the broadcast so the app's query sees a finished download. The
        // broadcast carries the same id, and idling the main looper runs the receiver and whatever
        // it starts before the intent is read.
        download.setBytesSoFar(1000);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The install intent must be ACTION_VIEW with the APK MIME type.
        assertNotNull("no install prompt", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // left open: closing the provider's descriptor here needs java.io opened to Robolectric's libcore
        InputStream installed = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData());
        // Reading the intent's content URI must give back exactly the bytes written above, which
        // shows it points at the downloaded file.
        assertEquals(new String(apk), new String(installed.readAllBytes()));
        // After half a second the progress dialog must no longer be showing.
        app.host.run(500);
        assertNull(shownDialog(main, UpdateProgressDialogFragment.class));
    }

    @Test
    public void forcedVersionBlocksTheAppAndRefusingClosesIt() throws Exception {
        // An installed 0.9.0 is expected to make the update forced.
        installed("0.9.0");
        MainActivity main = signInToMain();
        assertTrue("no forced prompt", app.host.runUntil(5000, () -> shownDialog(main, UpdateForceDialogFragment.class) != null));
        UpdateForceDialogFragment forced = shownDialog(main, UpdateForceDialogFragment.class);
        // A forced prompt must not be cancelable and must have no 以后再说 button.
        assertFalse(forced.isCancelable());
        assertNull("a forced update has no later", Host.findText("以后再说"));
        // After 立即更新 and then 取消, the page must show 安装失败. Its 退出APP button must leave no activity
        // on top.
        app.press("立即更新");
        app.press("取消");
        assertNotNull(Host.findText("安装失败"));
        app.press("退出APP");
        assertNull(app.host.top());
    }

    @Test
    public void manualCheckWithNoNewerVersionSaysTheAppIsUpToDate() throws Exception {
        // With 1.3.0 installed, nothing newer exists, so no prompt may appear within the 1.5
        // seconds run after sign-in.
        installed("1.3.0");
        MainActivity main = signInToMain();
        app.host.run(1500);
        assertNull(shownDialog(main, UpdateDialogFragment.class));
        // The version row on the mine tab starts a manual check, whose only visible result is the
        // toast awaited below.
        app.tap(app.view(R.id.tab_item_mine));
        app.tap(app.view(com.talvovan.mine.R.id.mmi_version));
        assertTrue(app.host.runUntil(3000, () -> "当前为最新版本，无需更新".equals(AppFlow.toast())));
    }

    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        installed("1.2.10");   // older than v1.3.0, though its digits joined (1210) are more than 130
        MainActivity main = signInToMain();
        // A prompt must appear: compared part by part, 1 equals 1, then 2 is less than 3, which
        // settles it before the third part is reached.
        assertTrue("no prompt", app.host.runUntil(5000, () -> shownDialog(main, UpdateDialogFragment.class) != null));
    }

    @Test
    public void laterClosesTheOptionalPromptAndIsCounted() throws Exception {
        MainActivity main = signInToMain();
        assertTrue("no prompt", app.host.runUntil(5000, () -> shownDialog(main, UpdateDialogFragment.class) != null));
        // The last event before the press marks where counting starts, so events recorded earlier
        // in the test do not count. With an empty list, since is null, indexOf returns -1 and the
        // count starts at index 0.
        List<JSONObject> before = AppLog.getRecordedEvents();   // the stand-in keeps the last 1000
        Object since = before.isEmpty() ? null : before.get(before.size() - 1);
        app.press("以后再说");
        assertNull(shownDialog(main, UpdateDialogFragment.class));
        List<JSONObject> records = AppLog.getRecordedEvents();
        // Exactly one click event must follow the mark, and it must carry both the popup name and
        // the button-click value asserted here.
        assertEquals(1, records.subList(records.indexOf(since) + 1, records.size()).stream()
            .filter(e -> "update_popup_click".equals(e.optString("event"))
                && "非强更引弹窗".equals(e.optJSONObject("params").optString("update_popup_name"))
                && "取消升级".equals(e.optJSONObject("params").optString("button_click"))).count());
    }
}
