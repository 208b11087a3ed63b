package com.talvovan.exam.page.wrongbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import java.io.InputStream;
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
        assertEquals("file:///android_asset/question/index.html#/errorBookNew?subject_id=1011&from=native", app.webUrl());
        try (InputStream html = main.getAssets().open("question/index.html")) {
            assertNotNull(html);
        }

        // the user leaves the app and comes back to this page
        Activity book = app.host.top();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(book);
        system.callActivityOnResume(book);
        app.host.run(300);
        assertEquals(1, shadowOf(AppFlow.webView(book.getWindow().getDecorView())).getReloadInvocations());
    }
}
