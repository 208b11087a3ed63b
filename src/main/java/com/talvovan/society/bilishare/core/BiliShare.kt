/*
 * Dispatches a share by medium from one process-wide instance reached through global() and set up
 * with config(). Clipboard, chooser and Weibo outcomes are reported to the listener inside share
 * itself, and so is any exception thrown before WeChat work starts. The WeChat path builds a
 * WXMediaMessage by parameter type in the background, sends it to a chat session and reports
 * through shareToWeixin's done callback instead.
 */
package com.talvovan.society.bilishare.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.talvovan.base.utils.ClipboardHelper
import com.talvovan.base.utils.runInBack
import com.talvovan.base.utils.runInCatch
import com.talvovan.society.bilishare.core.shareparam.BaseShareParam
import com.talvovan.society.bilishare.core.shareparam.ShareParamImage
import com.talvovan.society.bilishare.core.shareparam.ShareParamWebPage
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a [BaseShareParam]: WEIXIN through the WeChat OpenSDK, COPY to the clipboard, GENERIC
 * through the system share chooser. The result goes to the listener's onComplete.
 */
class BiliShare private constructor() {

    /**
     * Null until config() runs; until then share needs a passed context and the WeChat app id is
     * null.
     */
    private var configuration: BiliShareConfiguration? = null

    fun config(configuration: BiliShareConfiguration) {
        this.configuration = configuration
    }

    fun share(
        context: Context?,
        media: SocializeMedia,
        param: BaseShareParam,
        listener: SocializeListeners.ShareListenerAdapter?
    ) {
        // A passed context wins over the configured application context; with neither, the share
        // fails through the catch below.
        val ctx = context ?: configuration?.context
        try {
            if (ctx == null) throw IllegalStateException("BiliShare is not configured")
            when (media) {
                SocializeMedia.WEIXIN -> {
                    // Returns early so the shared success call below is skipped; the result comes
                    // later from done, a null cause meaning success.
                    shareToWeixin(ctx, param) { listener?.onComplete(media, if (it == null) CODE_SUCCESS else CODE_FAILED, it) }
                    return
                }
                SocializeMedia.COPY -> ClipboardHelper.copy(param.content)
                SocializeMedia.GENERIC -> {
                    val intent = Intent(Intent.ACTION_SEND)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, param.title)
                        .putExtra(Intent.EXTRA_TEXT, param.content)
                    val chooser = Intent.createChooser(intent, param.title)
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (ctx !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ctx.startActivity(chooser)
                }
                // Weibo is rejected, which reaches the listener as CODE_FAILED.
                SocializeMedia.SINA -> throw UnsupportedOperationException("不支持分享到微博")
            }
            listener?.onComplete(media, CODE_SUCCESS, null)
        } catch (e: Throwable) {
            // Only synchronous failures land here, such as an unconfigured instance or WeChat not
            // being installed.
            listener?.onComplete(media, CODE_FAILED, e)
        }
    }

    /**
     * Images are loaded off the main thread; done gets null once WeChat accepted the request,
     * otherwise the cause.
     */
    private fun shareToWeixin(context: Context, param: BaseShareParam, done: (Throwable?) -> Unit) {
        val appId = configuration?.weixinAppId
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        api.registerApp(appId)
        // Thrown before the background work starts, so share's catch reports it and done is not
        // called.
        if (!api.isWXAppInstalled) throw IllegalStateException("未安装微信")
        runInBack({
            // Any failure inside the block becomes the Result whose exception is handed to done.
            runCatching {
                val message = WXMediaMessage()
                message.title = param.title
                message.description = param.content
                when (param) {
                    is ShareParamWebPage -> {
                        message.mediaObject = WXWebpageObject(param.targetUrl)
                        // A thumbnail that fails to load is dropped, and the web page is still
                        // sent without one.
                        param.thumb?.url?.let { url ->
                            runInCatch { loadBitmap(context, url, THUMB_SIZE) }?.let { message.setThumbImage(it) }
                        }
                    }
                    is ShareParamImage -> {
                        // Unlike the thumbnail, a failed image load fails the whole share; Glide's
                        // blocking get must not run on the main thread.
                        val bitmap = loadBitmap(context, param.image?.url, IMAGE_SIZE)
                        message.mediaObject = WXImageObject(bitmap)
                        // Width is THUMB_SIZE and height keeps the aspect ratio with integer
                        // division: a 1080×720 bitmap gives 150×100.
                        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.height / bitmap.width, true))
                    }
                    else -> message.mediaObject = WXTextObject(param.content)
                }
                val req = SendMessageToWX.Req()
                // The millisecond timestamp gives each request its own transaction.
                req.transaction = "share${System.currentTimeMillis()}"
                req.message = message
                // Sends to a chat session.
                req.scene = SendMessageToWX.Req.WXSceneSession
                // sendReq returning false becomes the failure handed to done.
                if (!api.sendReq(req)) throw IllegalStateException("分享请求发送失败")
            }
        }) { done(it.exceptionOrNull()) }
    }

    private fun loadBitmap(context: Context, url: String?, size: Int): Bitmap =
        Glide.with(context.applicationContext).asBitmap().load(url).submit(size, size).get()

    companion object {
        const val CODE_SUCCESS = 200
        const val CODE_FAILED = 202

        // WeChat limits the thumbnail to 32 KB.
        private const val THUMB_SIZE = 150
        private const val IMAGE_SIZE = 1080

        // Created with the companion; config() on it affects every caller of global().
        private val global = BiliShare()

        @JvmStatic
        fun global(): BiliShare = global
    }
}
