package com.talvovan.web.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovan.exam.page.coupon.CouponListActivity;
import com.talvovan.login.utils.UserExKt;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.WebFlow;
import com.talvovan.web.WebViewActivity;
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
        assertEquals(UserExKt.getUserToken(), appInfo.getString("token"));
        assertEquals("20260001", appInfo.getString("stuId"));
        JSONObject runtime = new JSONObject(page.call("runtimeInfo", null));
        assertEquals("初级会计职称", runtime.getString("exam_name"));
        assertEquals("303301", new JSONObject(page.call("deviceInfo", null)).getString("app_id"));

        page.send("save", new JSONObject().put("key", "h5_draft").put("value", "第3题"));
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
        assertEquals(0, new JSONObject(result.getString("param")).getInt("resultCode"));
    }
}
