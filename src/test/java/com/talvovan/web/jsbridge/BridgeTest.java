/*
 * Checks the JS bridge between the web page and the app. It covers handler calls answered through
 * callbacks, and the router opening a native page and returning that page's result. It also covers
 * teardown right after a refresh, and the domain check for trusted addresses. Most tests sign in
 * the seeded user and open the page from Home through WebFlow, which sends messages as the page's
 * script would and reads what the app evaluates back.
 */
package com.talvovan.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.talvovan.base.utils.SafeUrlsSupport;
import com.talvovan.base.weight.ErrorView;
import com.talvovan.exam.page.coupon.CouponListActivity;
import com.talvovan.login.utils.UserExKt;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebFlow;
import com.talvovan.web.WebViewActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private final AppFlow app = new AppFlow();

    @Test
    public void pageCallsReachTheHandlersAndTheirCallbacksCarryTheAppsData() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        JSONObject appInfo = new JSONObject(page.call("appInfo", null));
        // The token is compared with the app's current one rather than with a fixed value.
        assertEquals(UserExKt.getUserToken(), appInfo.getString("token"));
        assertEquals("20260001", appInfo.getString("stuId"));
        JSONObject runtime = new JSONObject(page.call("runtimeInfo", null));
        assertEquals("初级会计职称", runtime.getString("exam_name"));
        assertEquals("303301", new JSONObject(page.call("deviceInfo", null)).getString("app_id"));

        page.send("save", new JSONObject().put("key", "h5_draft").put("value", "第3题"));
        // send does not wait for an answer, so the host runs briefly before get reads the value
        // back.
        app.host.run(300);
        assertEquals("第3题", page.call("get", "h5_draft"));
    }

    @Test
    public void routerOpensTheNativePageAndItsResultReturnsToThePage() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        page.send("router", new JSONObject().put("name", "/app/coupon/list").put("request_code", "7"));
        assertTrue("no coupons page", app.host.runUntil(3000, () -> app.host.top() instanceof CouponListActivity));

        app.host.top().onBackPressed();
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity
            && page.lastToPage() != null && "onNativeRouterResult".equals(page.lastToPage().optString("handlerName"))));
        JSONObject result = new JSONObject(page.lastToPage().getString("data"));
        assertEquals(7, result.getInt("code"));
        // A back press without a result gives resultCode 0, carried in param as a JSON string
        // inside data.
        assertEquals(0, new JSONObject(result.getString("param")).getInt("resultCode"));
    }

    /** Refresh tapped on the page's error view, then the page closes before the error frame is hidden. */
    @Test
    public void pageClosedRightAfterRefreshDoesNotCrash() throws Exception {
        WebFlow.openFromHome(app, "13900000000");
        Activity web = app.host.top();
        ErrorView error = web.findViewById(com.talvovan.web.R.id.error_view);
        error.findViewById(com.talvovan.base.R.id.tv_error_btn).performClick();
        // The page is finished and driven through pause, stop and destroy at once, so any work the
        // refresh posted runs after destroy.
        web.finish();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(web);
        system.callActivityOnStop(web);
        system.callActivityOnDestroy(web);

        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions are collected instead of ending the run. The previous handler is
        // restored even if running throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            app.host.run(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list as text puts any crash into the failure message.
        assertEquals("[]", crashes.toString());
    }

    /** The web page's address check: a trusted name must be the site's own domain, not a label of another's. */
    @Test
    public void trustedNamesMatchOnlyTheirOwnDomain() {
        assertTrue(SafeUrlsSupport.INSTANCE.checkUrl("https://www.yitiku.cn/paper"));
        // A trusted label inside another registered domain must be refused.
        assertFalse(SafeUrlsSupport.INSTANCE.checkUrl("https://yitiku.other.example/paper"));
    }
}
