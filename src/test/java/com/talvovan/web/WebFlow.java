package com.talvovan.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.talvovan.exam.page.MainActivity;
import com.talvovan.testing.AppFlow;
import com.talvovan.web.jsbridge.BridgeHelper;
import com.talvovan.web.view.BridgeWebView;
import com.talvovan.web.view.WebViewWrapper;
import org.json.JSONObject;

/**
 * The page's side of the web view: Robolectric's web view runs no script, so this stands where
 * the page's bridge script would, sending messages through the app's JS interface and reading
 * what the app evaluates back into the page.
 */
public final class WebFlow {

    public final AppFlow app;
    public final BridgeWebView webView;
    private int nextCallback;

    private WebFlow(AppFlow app, BridgeWebView webView) {
        this.app = app;
        this.webView = webView;
    }

    /** From the app's start: SMS sign-in up to the main page. */
    public static void signInToMain(AppFlow app, String mobile) throws Exception {
        app.signIn(mobile);
        assertTrue("not at main", app.host.runUntil(8000, () -> app.host.top() instanceof MainActivity));
        app.host.run(1000);
    }

    /** From the app's start: signed in, the page that Home's 学习报告 menu opens. */
    public static WebFlow openFromHome(AppFlow app, String mobile) throws Exception {
        signInToMain(app, mobile);
        app.press("学习报告");
        return showing(app);
    }

    /** The web page showing on top. */
    public static WebFlow showing(AppFlow app) {
        assertTrue("no web page", app.host.runUntil(30000, () -> app.host.top() instanceof WebViewActivity
            && app.host.top().findViewById(R.id.main_web_view) != null));
        Activity page = app.host.top();
        WebViewWrapper wrapper = page.findViewById(R.id.main_web_view);
        return new WebFlow(app, wrapper.getWebView());
    }

    /** The engine's own view: the system web view that X5 falls back to. */
    public android.webkit.WebView engine() {
        return (android.webkit.WebView) webView.getView();
    }

    public String loadedUrl() {
        return shadowOf(engine()).getLastLoadedUrl();
    }

    /** Sends a message as the page's bridge script does; returns its callback id. */
    public String send(String handlerName, Object data) throws Exception {
        BridgeHelper.JsInterface js =
            (BridgeHelper.JsInterface) shadowOf(engine()).getJavascriptInterface(BridgeHelper.JS_INTERFACE);
        assertNotNull("the page's JS interface is missing", js);
        String callbackId = "cb_" + (++nextCallback);
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId);
        if (data != null) message.put("data", data.toString());
        js.send(message.toString());
        return callbackId;
    }

    /** Calls a native handler as the page does and returns the data its callback carries. */
    public String call(String handlerName, Object data) throws Exception {
        String id = send(handlerName, data);
        final JSONObject[] answer = new JSONObject[1];
        app.host.runUntil(3000, () -> {
            JSONObject m = lastToPage();
            if (m != null && id.equals(m.optString("responseId"))) answer[0] = m;
            return answer[0] != null;
        });
        assertNotNull(handlerName + " sent no answer to the page", answer[0]);
        return answer[0].isNull("responseData") ? null : answer[0].optString("responseData");
    }

    /** The last message the app sent into the page, or null. */
    public JSONObject lastToPage() {
        String js = shadowOf(engine()).getLastEvaluatedJavascript();
        if (js == null) return null;
        int start = js.indexOf("_handleMessageFromNative(");
        if (start < 0) return null;
        try {
            return new JSONObject(js.substring(start + "_handleMessageFromNative(".length(), js.lastIndexOf(")")));
        } catch (Exception e) {
            return null;
        }
    }
}
