/*
 * Checks that denying the permission asked after the privacy agreement still leads to the sign-in
 * page. It also checks that a second start, in a fresh Host, reaches sign-in without a new
 * permission request.
 */
package com.talvovan.exam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.login.LoginActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneStatePermissionTest {

    @Test
    public void deniedPermissionStillGoesOnAndIsNotAskedAgainWithin48Hours() {
        AppFlow app = new AppFlow();
        app.host.launch(SplashActivity.class);
        assertTrue(app.host.runUntil(5000, () -> Host.findText("同意并继续") != null));
        app.tapText("同意并继续");
        // answerPermissions reports whether a request was pending; false denies it.
        assertTrue("no permission request", app.host.answerPermissions(false));
        assertTrue("no sign-in page", app.host.runUntil(8000, () -> app.host.top() instanceof LoginActivity));

        // The second Host starts the app again right away, well inside the 48 hours the test name
        // gives.
        Host again = new Host();
        again.launch(SplashActivity.class);
        assertTrue(again.runUntil(8000, () -> again.top() instanceof LoginActivity));
        assertFalse("asked again", again.answerPermissions(false));
    }
}
