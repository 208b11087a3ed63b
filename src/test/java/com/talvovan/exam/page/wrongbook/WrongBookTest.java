/*
 * Opens the wrong-book page from a seeded user's home screen and checks it. Both tests wait until
 * WrongBookActivity is on top and app.webUrl() is non-null. The first test checks that the WebView
 * loads the bundled question page at the subject route, that the asset exists, and that a
 * pause-resume cycle reloads the page once. The second recreates the activity through the host and
 * requires every WebViewFragment in the new instance to hide its back control and status padding.
 */
package com.talvovan.exam.page.wrongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebViewFragment;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrongBookTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void wrongBookMenuOpensTheBundledPageForTheSubjectAndReloadsItOnReturn() throws Exception {
        MainActivity main = app.seededUserAtHome();
        app.tapIn(main.getWindow().getDecorView(), "错题本");
        assertTrue("no wrong book", app.host.runUntil(5000, () -> app.host.top() instanceof WrongBookActivity && app.webUrl() != null));
        // The route and query must match exactly, including subject_id=1011 and from=native.
        assertEquals("file:///android_asset/question/index.html#/errorBookNew?subject_id=1011&from=native", app.webUrl());
        // Opening the asset fails with an exception if the page is not packaged in the app.
        try (InputStream html = main.getAssets().open("question/index.html")) {
            assertNotNull(html);
        }

        // the user leaves the app and comes back to this page
        Activity book = app.host.top();
        // Pause and resume are driven straight through Instrumentation. After 300 ms, the WebView
        // shadow must count exactly one reload, so both a missing reload and a double reload fail.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(book);
        system.callActivityOnResume(book);
        app.host.run(300);
        assertEquals(1, shadowOf(AppFlow.webView(book.getWindow().getDecorView())).getReloadInvocations());
    }

    /** The system recreates the page (e.g. after a configuration change): still no title bar of its own. */
    @Test
    public void recreatedWrongBookPageKeepsItsTitleBarHidden() throws Exception {
        MainActivity main = app.seededUserAtHome();
        app.tapIn(main.getWindow().getDecorView(), "错题本");
        assertTrue("no wrong book", app.host.runUntil(5000, () -> app.host.top() instanceof WrongBookActivity && app.webUrl() != null));
        Activity book = app.host.top();
        WrongBookActivity recreated = (WrongBookActivity) app.host.recreate(book);
        app.host.run(500);
        // The identity check proves recreate produced a new instance rather than returning the old
        // one.
        assertTrue(recreated != book);
        List<Integer> shown = new ArrayList<>();
        for (Fragment f : recreated.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof WebViewFragment)) continue;
            shown.add(f.requireView().findViewById(com.talvovan.web.R.id.clickable_back).getVisibility());
            shown.add(f.requireView().findViewById(com.talvovan.web.R.id.status_padding).getVisibility());
        }
        // The non-empty check stops the comparison from passing when no WebViewFragment was found.
        // nCopies builds a list of GONE the same length, so every collected visibility must be
        // GONE.
        assertFalse(shown.isEmpty());
        assertEquals(Collections.nCopies(shown.size(), View.GONE), shown);
    }
}
