/*
 * Connects a BridgeWebView's H5 page with native code by registering named handlers the page can
 * call and by calling handlers the page exposes. support must run first: it stores the view in the
 * weak reference that callHandler reads, then registers the handlers on the view's bridgeHelper.
 * Each incoming handler gets the page's raw data string, usually JSON, and a nullable callback.
 * Info handlers answer through the callback with a JSON string built from app, device, network or
 * runtime state. Action handlers parse the payload and then post EventBus messages, route, pay,
 * share, navigate or open URLs, and most of them wrap their parsing in runInCatch.
 */
package com.talvovan.web.utils

import android.content.Context
import android.os.Build
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.analysis.markPoint
import com.talvovan.analysis.xnOAID
import com.talvovan.analysis.xnUUID
import com.talvovan.base.SP_KEY_DF_DID
import com.talvovan.base.SP_KEY_DRAINAGE
import com.talvovan.base.SP_KEY_GETUI_CID
import com.talvovan.base.SP_KEY_SSID
import com.talvovan.base.SP_KEY_UUID
import com.talvovan.base.event.EVENT_CODE_NEW_SUBMISSIONS
import com.talvovan.base.event.EVENT_CODE_PAY
import com.talvovan.base.event.EVENT_CODE_ROUTER_STRATEGY
import com.talvovan.base.event.EVENT_CODE_WEB_WAIT_RES_LOAD
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.StrategyRouter
import com.talvovan.base.runtime.currentExamId
import com.talvovan.base.runtime.currentExamName
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.currentSubjectName
import com.talvovan.base.runtime.userChooseSubjectIds
import com.talvovan.base.utils.ChannelUtil
import com.talvovan.base.utils.ENV
import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.MD5Utils
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.StatusBarHelper
import com.talvovan.base.utils.applicationContext
import com.talvovan.base.utils.delayRun
import com.talvovan.base.utils.getIMEI
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.phoneInfo
import com.talvovan.base.utils.printTime
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.statusBarHeight
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.utils.version
import com.talvovan.base.utils.versionPure
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.login.utils.userInfo
import com.talvovan.login.utils.userIsReBuy
import com.talvovan.login.utils.userToken
import com.talvovan.network.api.bean.DrainageListBean
import com.talvovan.network.utils.Network
import com.talvovan.society.bilishare.core.SocializeMedia
import com.talvovan.society.miniprogram.WxMpHelper
import com.talvovan.society.share.ShareBean
import com.talvovan.society.share.ShareHelper
import com.talvovan.society.share.ShareResultListener
import com.talvovan.web.entity.PayData
import com.talvovan.web.jsbridge.CallBackFunction
import com.talvovan.web.router.WebViewRouterManager
import com.talvovan.web.view.BridgeWebView
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject

/**
 * A singleton with one webviewRef, so only one bridged view is reachable at a time, and a later
 * support call replaces the earlier reference.
 */
internal object WebViewMethodManager {
    const val TAG = "WebViewMethodSupport"

    //h5 暴露方法名
    const val H5_METHOD_REFRESH = "refresh"

    /**
     * callHandler reads this, so calling refreshPage or onNativeRouterResult before support throws
     * UninitializedPropertyAccessException. Because the reference is weak, once the view is
     * collected get() returns null and outgoing calls are dropped without error.
     */
    lateinit var webviewRef: WeakReference<BridgeWebView>

    /**
     * Each of these names is registered in supportMethods and is the name the page uses to call
     * into native code.
     */
    const val NATIVE_METHOD_APP_INFO = "appInfo"
    const val NATIVE_METHOD_NETWORK_INFO = "networkInfo"
    internal const val NATIVE_METHOD_GET = "get"
    internal const val NATIVE_METHOD_SAVE = "save"
    const val NATIVE_METHOD_ROUTER = "router"
    const val NATIVE_METHOD_RES_LOAD_FINISH = "notifyResLoadFinish"
    const val NATIVE_METHOD_WAIT_RES_LOAD_FINISH = "notifyWaitResLoadFinish"
    const val NATIVE_METHOD_BACK = "back"
    const val NATIVE_METHOD_NEW_SUBMISSIONS = "newSubmissions"
    const val NATIVE_METHOD_PAY = "pay"
    const val NATIVE_METHOD_MARK_POINT = "markPoint"
    const val NATIVE_METHOD_DEVICE_INFO = "deviceInfo"
    const val NATIVE_METHOD_SYS_HREF = "sysHref"
    const val NATIVE_METHOD_STATUS_BAR = "statusBar"
    const val NATIVE_METHOD_RUNTIME_INFO = "runtimeInfo"
    const val NATIVE_METHOD_SHARE = "share"
    const val NATIVE_METHOD_DRAINAGE = "drainage"
    const val NATIVE_METHOD_ROUTER_STRATEGY = "routerStrategy"
    const val NATIVE_METHOD_OPEN_WX_MINIPROGRAM = "openWxMiniprogram"

    /**
     * Wraps a route result for the page, for example code 1 with param "x" becomes
     * {"code":1,"param":"x"}. When param is null, org.json's put removes the key, so the page
     * receives only "code".
     */
    fun onNativeRouterResult(code: Int, param: String?) {
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("code", code)
            put("param", param)
        }
        callHandler("onNativeRouterResult", jsonObject.toString())
    }

    //暴露webview刷新方法
    fun refreshPage() {
        // Sends the default empty data with no callback, so any reply from the page is ignored.
        callHandler(H5_METHOD_REFRESH)
    }

    fun support(webview: BridgeWebView, backSupport: () -> Unit) {
        // The reference is stored before registration so that handlers firing right away can
        // already call back into the page.
        webviewRef = WeakReference(webview)
        webview.supportMethods(backSupport)
    }

    private fun callHandler(
        handlerName: String,
        data: String = "",
        callBackFunction: CallBackFunction? = null
    ) {
        LOG.d(TAG, "call h5 method : [name:$handlerName] , param:$data]")
        // Calls made after the view is gone are still logged but never reach the page.
        webviewRef.get()?.bridgeHelper?.callHandler(handlerName, data, callBackFunction)
    }

    /**
     * Written as an extension so the handlers can use the view's context, and registerHandler
     * returns a value that can be chained so every handler is added in one expression.
     */
    private fun BridgeWebView.supportMethods(backSupport: () -> Unit) {
        //向H5暴露native可用方法
        bridgeHelper.registerHandler(NATIVE_METHOD_APP_INFO) { _, callBackFunction ->
            LOG.d(TAG, "appInfo be called")
            // The info JSON is built only when the page passed a callback, because there is
            // nowhere else to send it.
            if (callBackFunction != null) {
                callBackFunction.onCallBack(getAppInfo())
            }
        }.registerHandler(NATIVE_METHOD_RUNTIME_INFO) { _, callBackFunction ->
            LOG.d(TAG, "runtimeInfo be called")
            if (callBackFunction != null) {
                callBackFunction.onCallBack(getRuntimeInfo())
            }
        }.registerHandler(NATIVE_METHOD_NETWORK_INFO) { _, callBackFunction ->
            LOG.d(TAG, "networkInfo be called")
            if (callBackFunction != null) {
                callBackFunction.onCallBack(getNetworkInfo(context))
            }
        }.registerHandler(NATIVE_METHOD_SAVE) { data, callBackFunction ->
            LOG.d(TAG, "save be called $data")
            runInCatch {
                // Expects {"key":..,"value":..}, and a missing value is stored as an empty string
                // from optString. The async save result is only logged, so the page's callback is
                // never answered.
                val jsonObj = JSONObject(data)
                if (jsonObj.optString("key") == null) {
                    LOG.e(TAG, "the key is null")
                    return@runInCatch
                }
                KVStorage.asyncSave(jsonObj.optString("key")!!, jsonObj.optString("value")) {
                    LOG.d(TAG, "async save data $it")
                }
            }
        }.registerHandler(NATIVE_METHOD_GET) { data, callBackFunction ->
            LOG.d(TAG, "get be called $data")
            // Unlike save, get uses the raw data string itself as the key rather than parsing
            // JSON. The stored value reaches the page later, from KVStorage's async callback.
            if (data == null) {
                LOG.e(TAG, "the key is null")
                return@registerHandler
            }
            KVStorage.asyncGet(data) {
                callBackFunction?.onCallBack(it)
                LOG.d(TAG, "async get data :$it")
            }
        }.registerHandler(NATIVE_METHOD_ROUTER) { data, _ ->
            LOG.d(TAG, "router be called $data")
            runInCatch {
                // Expects {"name","params","request_code"}, and params and request_code are passed
                // on as strings, with "" when they are missing.
                val jsonObj = JSONObject(data)
                if (jsonObj.optString("name") == null) {
                    LOG.e(TAG, "the router name is null")
                    return@runInCatch
                }
                WebViewRouterManager.router(
                    jsonObj.optString("name")!!,
                    jsonObj.optString("params"),
                    jsonObj.optString("request_code")
                )
            }
        }.registerHandler(NATIVE_METHOD_BACK) { _, _ ->
            LOG.d(TAG, "native back be called")
            // Delegates to the lambda given to support, so the hosting screen decides what back
            // means.
            backSupport()
        }.registerHandler(NATIVE_METHOD_NEW_SUBMISSIONS) { data, _ ->
            LOG.d(TAG, "newSubmissions be called $data")
            // Forwards the payload unparsed, so subscribers must parse it themselves.
            EventBusManager.post(
                EventMessage(
                    EVENT_CODE_NEW_SUBMISSIONS,
                    data
                )
            )
        }.registerHandler(NATIVE_METHOD_PAY) { data, _ ->
            LOG.d(TAG, "pay be called $data")
            runInCatch {
                val json = JSONObject(data)
                val orderId = json.optString("orderId")
                // optInt yields 0 when payment is missing or not numeric. Any value of 0 or less
                // is turned into 1, so 0 or -2 gives PayData(1, orderId) while 3 stays 3.
                val payment = json.optInt("payment")
                // Without an order id the user sees a toast and no pay event is posted.
                if (orderId.isNullOrEmpty()) {
                    showToast("缺少订单编号，请刷新页面后重试")
                    return@runInCatch
                }
                EventBusManager.post(
                    EventMessage(
                        EVENT_CODE_PAY,
                        PayData(if (payment <= 0) 1 else payment, orderId)
                    )
                )
            }
        }.registerHandler(NATIVE_METHOD_MARK_POINT) { data, _ ->
            LOG.d(TAG, "mark point be called $data")
            runInCatch {
                val jsonObject = JSONObject(data)
                if (jsonObject.optString("eventId").isNullOrEmpty()) {
                    LOG.e(TAG, "the mark eventId is null")
                    return@runInCatch
                }
                // Gson reads the params string into a map, and with Any as the value type it turns
                // JSON numbers into Double, so a param of 5 arrives as 5.0.
                markPoint(
                    jsonObject.optString("eventId"),
                    Gson().fromJson<HashMap<String, Any>>(jsonObject.optString("params"), object : TypeToken<HashMap<String, Any>>() {}.type)
                )
            }
        }.registerHandler(NATIVE_METHOD_DEVICE_INFO) { _, callBackFunction ->
            LOG.d(TAG, "deviceInfo be called")
            if (callBackFunction != null) {
                callBackFunction.onCallBack(getDeviceInfo())
            }
        }.registerHandler(NATIVE_METHOD_SYS_HREF) { data, _ ->
            LOG.d(TAG, "sysHref be called $data")
            runInCatch {
                val jsonObject = JSONObject(data)
                val url = jsonObject.optString("url")
                // optLong gives 0 when delay is missing, which opens the URL at once, while a
                // positive value defers it through delayRun. An empty url does nothing.
                val delay = jsonObject.optLong("delay")
                if (url.isNullOrEmpty()) {
                    return@runInCatch
                }
                if (delay > 0) {
                    delayRun(null, delay) {
                        context?.toSysWeb(url)
                    }
                } else {
                    context.toSysWeb(url)
                }
            }
        }.registerHandler(NATIVE_METHOD_RES_LOAD_FINISH) { _, _ ->
            LOG.d(TAG, "notifyResLoadFinish be called")
            // The page reports that its resources are loaded, which dismisses the native loading
            // dialog.
            LoadingDialog.cancelDialogForLoading()
        }.registerHandler(NATIVE_METHOD_WAIT_RES_LOAD_FINISH) { _, _ ->
            LOG.d(TAG, "notifyWaitResLoadFinish be called")
            // Posts a fixed marker string so that a native listener learns the page is waiting for
            // resources.
            EventBusManager.post(
                EventMessage(
                    EVENT_CODE_WEB_WAIT_RES_LOAD,
                    "notifyWaitResLoad"
                )
            )
        }.registerHandler(NATIVE_METHOD_STATUS_BAR) { data, _ ->
            LOG.d(TAG, "startBar be called $data")
            runInCatch {
                val jsonObject = JSONObject(data)
                val light = jsonObject.optString("light")
                // Only the string "1" selects style 1, and any other value, including a missing
                // key, selects style 5. Nothing happens when there is no current activity.
                Router.currentActivity()?.let {
                    if (light == "1") {
                        StatusBarHelper.getInstance().setStyle(it, 1)
                    } else {
                        StatusBarHelper.getInstance().setStyle(it, 5)
                    }
                }
            }
        }.registerHandler(NATIVE_METHOD_SHARE) { data, callBackFunction ->
            LOG.d(TAG, "share be called $data")
            // Uses try instead of runInCatch so that an exception can reply "0". Success, cancel
            // and failure of the share itself all reply "1". The target is always WEIXIN.
            try {
                val jsonObject = JSONObject(data)
                val shareBean = ShareBean()
                shareBean.title = jsonObject.optString("title")
                shareBean.imageUrl = jsonObject.optString("image_url")
                shareBean.content = jsonObject.optString("content")
                shareBean.targetUrl = jsonObject.optString("target_url")
                ShareHelper.share(
                    context,
                    SocializeMedia.WEIXIN,
                    shareBean,
                    object : ShareResultListener {
                        override fun onSuccess() {
                            callBackFunction?.onCallBack("1")
                        }

                        override fun onCancel() {
                            callBackFunction?.onCallBack("1")
                        }

                        override fun onFailed(msg: String?) {
                            callBackFunction?.onCallBack("1")
                        }
                    })
            } catch (e: Throwable) {
                e.printStackTrace()
                callBackFunction?.onCallBack("0")
            }
        }.registerHandler(NATIVE_METHOD_DRAINAGE) { _, callBackFunction ->
            LOG.d(TAG, "drainage be called")
            runInCatch {
                // Reads the cached JSON under SP_KEY_DRAINAGE, defaulting to "", parses it into
                // DrainageListBean and replies with only its answer field, serialized back to
                // JSON.
                val value = SpHelper.get(SP_KEY_DRAINAGE, "")
                if (callBackFunction != null) {
                    val drainageListBean = objFromJsonStr(value, DrainageListBean::class.java)
                    callBackFunction.onCallBack(drainageListBean?.answer.toJsonStr())
                }
            }
        }.registerHandler(NATIVE_METHOD_ROUTER_STRATEGY) { data, _ ->
            LOG.d(TAG, "router strategy be called $data")
            runInCatch {
                val jsonObject = JSONObject(data)
                val routerIdStr = jsonObject.optString("router_id")
                val routerUrl = jsonObject.optString("router_url")
                val action = jsonObject.optString("action")
                val from = jsonObject.optString("from")
                // params is parsed before any navigation, so a parse exception stops the handler
                // before the page is closed.
                val params = Gson().fromJson<HashMap<String, String>>(
                    jsonObject.optString("params"),
                    object : TypeToken<HashMap<String, String>>() {}.type
                )
                // The order matters: close the current page through backSupport, return home, and
                // only then post the strategy. It is posted as a sticky event, so it is kept for
                // subscribers that register after the navigation.
                backSupport()
                Router.backToHome(0)
                //发送粘性事件
                EventBusManager.postSticky(
                    EventMessage(
                        EVENT_CODE_ROUTER_STRATEGY,
                        StrategyRouter(routerIdStr, routerUrl, action, params, from)
                    )
                )
            }
        }.registerHandler(NATIVE_METHOD_OPEN_WX_MINIPROGRAM) { data, _ ->
            LOG.d(TAG, "open wx miniprogram be called $data")
            runInCatch {
                val jsonObject = JSONObject(data)
                val userName = jsonObject.optString("userName")
                val path = jsonObject.optString("path")
                // optInt yields 0 when miniprogramType is missing, and userName and path become ""
                // when they are absent.
                val miniprogramType = jsonObject.optInt("miniprogramType")
                WxMpHelper().open(userName, path, miniprogramType)
            }
        }
    }

    //获取app基本信息
    private fun getAppInfo(): String {
        // safeTop is the status bar height and safeBottom is always 0. userIsReBuy is sent as 1 or
        // 0, and stuId is "" when there is no user. phoneInfo entries are put last, so an entry
        // with the same key overwrites any value set above.
        val jsonObject = JSONObject().apply {
            put("platform", "android")
            put("safeTop", statusBarHeight)
            put("safeBottom", 0)
            put("token", userToken)
            put("env", ENV)
            put("appVersion", version)
            put("userIsReBuy", if (userIsReBuy()) 1 else 0)
            put("stuId", userInfo?.stu_id ?: "")
            put("channel", ChannelUtil.getChannel(applicationContext))
            put("uuid", SpHelper.get(SP_KEY_UUID))
            put("ssid", SpHelper.get(SP_KEY_SSID))
            put("df-did", SpHelper.get(SP_KEY_DF_DID))
            put("getui-cid", SpHelper.get(SP_KEY_GETUI_CID))
            phoneInfo.forEach {
                put(it.key, it.value)
            }
        }
        return jsonObject.toString()
    }

    /**
     * Reports fixed product identifiers together with the OS version, model, channel and OAID.
     * imei holds the MD5 of the same value sent raw in imei_original.
     */
    private fun getDeviceInfo(): String {
        val jsonObject = JSONObject().apply {
            put("os_system", "1")
            put("os_version", Build.VERSION.RELEASE)
            put("phone_model", Build.MODEL)
            put("app_version", versionPure)
            put("market_name", ChannelUtil.getChannel())
            put("imei_original", getIMEI())
            put("imei", MD5Utils.md5(getIMEI()))
            put("app_id", "303301")
            put("oaid", xnOAID)
            // The upload time is formatted as yyyy-MM-dd HH:mm:ss.SSS, with milliseconds.
            put("upload_time", System.currentTimeMillis().printTime("yyyy-MM-dd HH:mm:ss.SSS"))
            put("message_id", "1")
            put("product_name", "3033")
            put("uuid", xnUUID)
        }
        return jsonObject.toString()
    }

    private fun getNetworkInfo(context: Context): String {
        val jsonObject = JSONObject()
        // Copies every entry of the Network.netInfo map into a flat JSON object.
        Network.netInfo(context).forEach {
            jsonObject.put(it.key, it.value)
        }
        return jsonObject.toString()
    }

    private fun getRuntimeInfo(): String {
        return JSONObject().apply {
            put("subject_id", currentSubjectId)
            put("subject_name", currentSubjectName)
            put("exam_id", currentExamId)
            put("exam_name", currentExamName)
            runInCatch {
                // The subject ids go through a JSON string into a JSONArray so that they arrive as
                // an array instead of a quoted string. This step sits in runInCatch after the four
                // subject and exam keys have already been put.
                put("user_subject_ids", JSONArray(userChooseSubjectIds.toJsonStr()))
            }
        }.toString()
    }
}
