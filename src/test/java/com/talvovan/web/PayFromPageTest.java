/*
 * Drives the web page's pay bridge message through the signed-in app and checks three outcomes: an
 * order the payment step cannot complete, a closed order whose pay request the server refuses, and
 * a missing order number. Each test opens the page from Home and, where it counts server requests,
 * reads the counts just before sending. It then runs the host's clock until a toast or the top
 * activity shows the result.
 */
package com.talvovan.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovan.exam.page.pay.PaySuccessActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.testing.Host;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayFromPageTest {

    private final AppFlow app = new AppFlow();

    /** The pay SDK can't pay here: it answers unpaid, the page stays and no order check is polled. */
    @Test
    public void payingAnOrderFromThePageEndsUnpaid() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        // The server keeps running across tests, so the counts are read here and only their change
        // is checked.
        long payRequests = AppFlow.serverCount("/api/payment/alipay");
        long checks = AppFlow.serverCount("/api/order/check");
        page.send("pay", new JSONObject().put("orderId", "SO20260005").put("payment", 1));
        assertTrue(app.host.runUntil(10000, () -> "支付失败".equals(AppFlow.toast())));
        assertEquals(payRequests + 1, AppFlow.serverCount("/api/payment/alipay"));
        // An unchanged count shows that an unpaid answer started no order-check polling.
        assertEquals(checks, AppFlow.serverCount("/api/order/check"));
        assertTrue(app.host.top() instanceof WebViewActivity);
    }

    /** SO20260001 is closed, so the stand-in refuses its pay request. */
    @Test
    public void failedPayRequestShowsNotPaidAndPayAgainRefreshesThePage() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        page.send("pay", new JSONObject().put("orderId", "SO20260001").put("payment", 1));
        assertTrue("no pay result page", app.host.runUntil(5000, () -> app.host.top() instanceof PaySuccessActivity));
        assertTrue(Host.findText("支付失败") != null);

        app.tapText("重新支付");
        // Pay again must return to the web view and send the page a refresh message.
        assertTrue(app.host.runUntil(3000, () -> app.host.top() instanceof WebViewActivity
            && page.lastToPage() != null && "refresh".equals(page.lastToPage().optString("handlerName"))));
    }

    /** Without an order number the page is told to refresh: no pay request, the page stays. */
    @Test
    public void payWithoutAnOrderNumberSendsNoPayRequest() throws Exception {
        WebFlow page = WebFlow.openFromHome(app, "13900000000");
        long payRequests = AppFlow.serverCount("/api/payment/alipay");
        page.send("pay", new JSONObject().put("orderId", "").put("payment", 1));
        // This runs a fixed three seconds rather than waiting for a condition, so a late pay
        // request would still be caught by the count below.
        app.host.run(3000);
        assertEquals("缺少订单编号，请刷新页面后重试", AppFlow.toast());
        assertEquals(payRequests, AppFlow.serverCount("/api/payment/alipay"));
        assertTrue(app.host.top() instanceof WebViewActivity);
    }
}
