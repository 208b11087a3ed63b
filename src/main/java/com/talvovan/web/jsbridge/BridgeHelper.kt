/*
 * Registers the JS interface at construction; each message H5 sends arrives on the JS thread, is
 * posted to the main thread and parsed in onMessage. An answer is matched by id to a stored native
 * callback and removed; a call goes to its named handler or the default one, with a function that
 * replies under the caller's id. callHandler posts native calls the same way, storing the callback
 * under a new id. injectJs must run on each loaded page before H5 can send or receive anything.
 */
package com.talvovan.web.jsbridge

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.runInCatch
import org.json.JSONObject

/**
 * WebViewJavascriptBridge-style bridge. A message is a JSON object with handlerName, data and
 * callbackId, or responseId and responseData for an answer. H5 sends through the JS interface
 * [JS_INTERFACE]; native sends through evaluateJavascript. The JS side is injected by [injectJs].
 */
class BridgeHelper(private val webView: IWebView) {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Handlers by call name; a second registration under the same name replaces the first.
     */
    private val handlers = HashMap<String, BridgeHandler>()
    /**
     * Native callbacks waiting for an H5 answer, keyed by the callbackId sent with the call.
     */
    private val callbacks = HashMap<String, CallBackFunction>()
    private var defaultHandler: BridgeHandler? = null
    /**
     * Incremented once per callback, so ids stay distinct even within one millisecond.
     */
    private var uniqueId = 0L

    init {
        webView.addJavascriptInterface(JsInterface(), JS_INTERFACE)
    }

    /** Handles calls whose name has no registered handler. */
    fun setDefaultHandler(handler: BridgeHandler) {
        defaultHandler = handler
    }

    fun registerHandler(name: String, handler: BridgeHandler): BridgeHelper {
        handlers[name] = handler
        return this
    }

    fun callHandler(name: String, data: String?, callBack: CallBackFunction?) {
        // Posted to the main thread, where onMessage also uses callbacks and uniqueId.
        mainHandler.post {
            // data goes as a JSON string value; org.json drops the key when data is null, so H5
            // sees it as undefined.
            val message = JSONObject().put("handlerName", name).put("data", data)
            if (callBack != null) {
                // For example the first callback gets "native_cb_1_" followed by the current
                // milliseconds.
                val callbackId = "native_cb_${++uniqueId}_${System.currentTimeMillis()}"
                callbacks[callbackId] = callBack
                message.put("callbackId", callbackId)
            }
            send(message)
        }
    }

    /** Defines window.WebViewJavascriptBridge in the page; the web view client calls it when a page finishes. */
    fun injectJs() {
        // The script returns at once when the bridge object already exists, so a second call on
        // the same page changes nothing.
        webView.evaluateJavascript(BRIDGE_JS, null)
    }

    private fun send(message: JSONObject) {
        // Before injectJs has run the guard turns this into a no-op, and the message is dropped.
        webView.evaluateJavascript(
            "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleMessageFromNative($message);", null
        )
    }

    private fun onMessage(json: String?) {
        LOG.d(TAG, "message from h5 $json")
        // A null or malformed message is ignored.
        val message = runInCatch { JSONObject(json ?: return) } ?: return
        // optString gives "" when the key is absent, so an empty id means the message is not an
        // answer.
        val responseId = message.optString("responseId")
        if (responseId.isNotEmpty()) {
            // Removing the entry makes each native callback fire at most once; an unknown id is
            // ignored.
            callbacks.remove(responseId)?.onCallBack(
                if (message.isNull("responseData")) null else message.optString("responseData")
            )
            return
        }
        val callbackId = message.optString("callbackId")
        // When H5 sent no callbackId, the handler's answer is discarded.
        val function = CallBackFunction { data ->
            if (callbackId.isNotEmpty()) {
                send(JSONObject().put("responseId", callbackId).put("responseData", data))
            }
        }
        // A missing handlerName looks up "" and then falls back to the default handler; with
        // neither, the call is dropped and H5's callback never gets an answer.
        val handler = handlers[message.optString("handlerName")] ?: defaultHandler
        handler?.handler(if (message.isNull("data")) null else message.optString("data"), function)
    }

    /** Public, so the web view can call it by reflection. */
    inner class JsInterface {
        // Called on the JS thread, so the message is handled on the main thread.
        @JavascriptInterface
        fun send(message: String?) {
            mainHandler.post { onMessage(message) }
        }
    }

    companion object {
        const val TAG = "BridgeHelper"
        /**
         * Interpolated into BRIDGE_JS, so the page script calls the same name the init block
         * registers.
         */
        const val JS_INTERFACE = "WebViewJavascriptBridgeNative"

        /**
         * Mirrors the native side inside the page: JS callback ids start with "cb_", a message
         * without handlerName goes to the handler set by init, and a WebViewJavascriptBridgeReady
         * event is dispatched once the object exists.
         */
        private const val BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;" +
                "var handlers={},callbacks={},uid=0,defaultHandler=null;" +
                "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+Date.now();callbacks[id]=cb;m.callbackId=id;}" +
                "window.$JS_INTERFACE.send(JSON.stringify(m));}" +
                "window.WebViewJavascriptBridge={" +
                "init:function(h){defaultHandler=h;}," +
                "registerHandler:function(n,h){handlers[n]=h;}," +
                "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);}," +
                "send:function(d,cb){send({data:d},cb);}," +
                "_handleMessageFromNative:function(m){" +
                "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}" +
                "var r=function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});};" +
                "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h)h(m.data,r);}};" +
                "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');" +
                "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();"
    }
}
