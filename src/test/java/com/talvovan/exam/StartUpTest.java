/*
 * Start-up checks that begin at the splash screen: the privacy agreement dialog, the pages its
 * links open, the network client's timeouts, the single loading dialog, and a toast asked for from
 * a worker thread. splashWithItsDialog launches the splash activity and waits up to 5 s for the
 * dialog's accept text, and most tests begin from it.
 */
package com.talvovan.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.talvovan.base.utils.ToastExKt;
import com.talvovan.base.weight.LoadingDialog;
import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.network.api.SysApi;
import com.talvovan.network.core.HttpHelper;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import com.talvovan.web.WebViewActivity;
import java.util.Set;
import java.util.TreeSet;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshStartShowsThePrivacyAgreementDialog() {
        Host host = splashWithItsDialog();
        assertNotNull(Host.findText("不同意"));
        assertTrue(host.top() instanceof SplashActivity);
    }

    @Test
    public void theDialogsLinksOpenTheAgreementPagesInTheWebPage() {
        AppFlow app = new AppFlow();
        app.host.launch(SplashActivity.class);
        // The accept text's root view is the dialog window, so the link search stays inside that
        // dialog.
        assertTrue("no agreement dialog", app.host.runUntil(5000, () -> Host.findText("同意并继续") != null));
        TextView content = linked(Host.findText("同意并继续").getRootView());
        assertNotNull("no linked text", content);
        Spanned text = (Spanned) content.getText();
        Set<String> opened = new TreeSet<>();
        // Each link is tapped in turn, and the page it opened is finished before the next tap.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);   // a tap on the link
            assertTrue("no web page", app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity));
            // The query string is cut off so only the page path is compared; the set ignores both
            // order and repeats.
            opened.add(app.webUrl().replaceAll("\\?.*", ""));
            app.host.top().finish();
            app.host.run(1200);   // the router opens one path at most once a second
        }
        // Three links must open three distinct pages; two links opening the same page would leave
        // the set one short.
        assertEquals(Set.of("file:///android_asset/agreement.html", "file:///android_asset/sdkrules.html",
            "file:///android_asset/userAgreement.html"), opened);
    }

    /** The text view under view whose text carries links, or null. */
    private static TextView linked(View view) {
        // Searches depth first in child order and returns the first TextView whose text holds a
        // ClickableSpan. 1 << 16, that is 65536, is simply an end bound past the text.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
            && ((Spanned) ((TextView) view).getText()).getSpans(0, 1 << 16, ClickableSpan.class).length > 0) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = linked(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The network module's clients time out after 30 s; a request's own timeout stays with that request. */
    @Test
    public void requestsTimeOutAfterThirtySecondsUnlessTheyAskForTheirOwn() {
        // The third argument is the request's own timeout in milliseconds; null keeps the 30 s
        // default.
        HttpHelper.Companion.create(SysApi.class, null, null);
        assertEquals(30_000, client().connectTimeoutMillis());
        HttpHelper.Companion.create(SysApi.class, null, 1000L);
        assertEquals(1000, client().readTimeoutMillis());
        // Creating again with null checks that the 1000 ms from the call before did not stay on
        // the shared client.
        HttpHelper.Companion.create(SysApi.class, null, null);
        assertEquals(30_000, client().readTimeoutMillis());
    }

    private static OkHttpClient client() {
        // Reads the OkHttpClient behind the Retrofit instance that the latest create call built.
        return (OkHttpClient) HttpHelper.Companion.getRetrofit().callFactory();
    }

    /** One loading dialog at a time: a new one replaces the one up, and a cancel ends only the one it finds. */
    @Test
    public void theLoadingDialogShowsOnlyTheNewestAndACancelEndsOnlyTheOneItFinds() {
        Host host = splashWithItsDialog();
        // Both shows happen before the looper runs, so the check after run(200) sees the first
        // already replaced.
        Dialog first = LoadingDialog.showDialogForLoading(host.top());
        Dialog second = LoadingDialog.showDialogForLoading(host.top());
        host.run(200);
        assertFalse("the overlapped dialog stays up", first.isShowing());
        assertTrue(second.isShowing());
        // This cancel comes before third is shown, so it can end only second and must leave third
        // up.
        LoadingDialog.cancelDialogForLoading();
        Dialog third = LoadingDialog.showDialogForLoading(host.top());
        host.run(200);
        assertFalse(second.isShowing());
        assertTrue("the cancel ended the dialog shown after it", third.isShowing());
        LoadingDialog.cancelDialogForLoading();
        host.run(200);
        assertFalse(third.isShowing());
        // After the last cancel the static holder must be cleared, not just the dialog dismissed.
        assertNull("the cancelled dialog is still held", LoadingDialog.mLoadingDialog);
    }

    @Test
    public void aToastAskedForOffTheMainThreadShows() throws Exception {
        Host host = splashWithItsDialog();
        // The toast is asked for from a plain thread with no looper; join makes sure the request
        // is made before the main looper runs.
        Thread worker = new Thread(() -> ToastExKt.showToast("题库已更新"));
        worker.start();
        worker.join();
        // AppFlow.toast() gives the text of the latest toast.
        assertTrue("no toast", host.runUntil(2000, () -> "题库已更新".equals(AppFlow.toast())));
    }

    private static Host splashWithItsDialog() {
        Host host = new Host();
        host.launch(SplashActivity.class);
        assertTrue("no agreement dialog", host.runUntil(5000, () -> Host.findText("同意并继续") != null));
        return host;
    }
}
