package com.talvovan.web;

import static org.junit.Assert.assertTrue;

import com.talvovan.testing.AppFlow;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void homeMenuOpensTheWebPageWithItsUrl() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        String url = page.loadedUrl();
        assertTrue(url, url.startsWith("http://10.0.2.2:8081/report?"));
        assertTrue(url, url.contains("refer_page=") && url.endsWith("&from=native"));
    }
}
