package com.talvovan.exam;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talvovan.exam.page.splash.SplashActivity;
import com.talvovan.testing.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void freshStartShowsThePrivacyAgreementDialog() {
        Host host = new Host();
        host.launch(SplashActivity.class);
        assertTrue("no agreement dialog", host.runUntil(5000, () -> Host.findText("同意并继续") != null));
        assertNotNull(Host.findText("不同意"));
        assertTrue(host.top() instanceof SplashActivity);
    }
}
