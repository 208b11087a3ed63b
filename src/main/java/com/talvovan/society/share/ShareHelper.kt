/*
 * Builds a share parameter from a ShareBean for the target platform, sends it through
 * BiliShare.global() and translates the completion code into ShareResultListener calls. The init
 * block configures that client with a WeChat app id when ShareHelper is first accessed, before any
 * share runs. createParams picks the parameter type, then rewrites the content for some platforms.
 */
package com.talvovan.society.share

import android.content.Context
import android.text.TextUtils
import com.talvovan.base.BaseApplication
import com.talvovan.society.bilishare.core.BiliShare
import com.talvovan.society.bilishare.core.BiliShareConfiguration
import com.talvovan.society.bilishare.core.SocializeListeners
import com.talvovan.society.bilishare.core.SocializeMedia
import com.talvovan.society.bilishare.core.shareparam.BaseShareParam
import com.talvovan.society.bilishare.core.shareparam.ShareImage
import com.talvovan.society.bilishare.core.shareparam.ShareParamImage
import com.talvovan.society.bilishare.core.shareparam.ShareParamText
import com.talvovan.society.bilishare.core.shareparam.ShareParamWebPage
import java.util.Locale

object ShareHelper {

    init {
        // 配置微信分享
        val configuration = BiliShareConfiguration.Builder(BaseApplication.context)
            .weixin("YOUR_WECHAT_APP_ID")
            .build()
        shareClient().config(configuration)
    }

    private fun createParams(
        target: SocializeMedia,
        shareBean: ShareBean?
    ): BaseShareParam? {
        shareBean?.let {
            // This writes the space back into the caller's bean, so the change persists after
            // sharing.
            if (TextUtils.isEmpty(shareBean.title)) it.title = " "
            var baseShareParam: BaseShareParam
            // A target URL means a web-page share. Otherwise an image URL with empty content means
            // an image share, and anything else is text. For example, an image URL with content
            // "hi" gives a text share without the image.
            if (TextUtils.isEmpty(it.targetUrl)) { //不是url
                if (!TextUtils.isEmpty(it.imageUrl)
                    && TextUtils.isEmpty(it.content)
                ) {//是图片分享,content为空
                    val shareParamImage = ShareParamImage(it.title, it.content)
                    baseShareParam = shareParamImage
                    shareParamImage.image = ShareImage(it.imageUrl)
                } else { //文字分享
                    val shareParamText = ShareParamText(it.title, it.content)
                    baseShareParam = shareParamText
                }
            } else { //图文分享
                val shareParamWebPage = ShareParamWebPage(it.title, it.content, it.targetUrl)
                baseShareParam = shareParamWebPage
                // The image, share type and mini program path are optional extras of a web-page
                // share.
                if (!TextUtils.isEmpty(it.imageUrl)) shareParamWebPage.thumb =
                    ShareImage(it.imageUrl)

                if (!TextUtils.isEmpty(it.shareType)) shareParamWebPage.shareType = it.shareType
                if (!TextUtils.isEmpty(it.miniProgramPath)) shareParamWebPage.miniProgramPath =
                    it.miniProgramPath
            }

            // For SINA, content "hello" becomes "hello" followed by the fixed topic tag, and null
            // content leaves just the tag. For GENERIC or COPY, content "hi" and URL "u" give "hi
            // u", with null parts dropped. Other targets keep the content unchanged.
            if (target == SocializeMedia.SINA) { //新浪微博内容后追加话题
                baseShareParam.content =
                    String.format(Locale.CHINA, "%s #押题库# ", it.content ?: "")
            } else if (target == SocializeMedia.GENERIC || target == SocializeMedia.COPY) {
                //更多 或 复制链接：内容后附上链接
                baseShareParam.content = listOfNotNull(it.content, it.targetUrl).joinToString(" ")
            }
            return baseShareParam
        }
        return null
    }

    private fun shareClient(): BiliShare = BiliShare.global()

    fun share(
        context: Context?,
        media: SocializeMedia,
        shareBean: ShareBean?,
        shareResultListener: ShareResultListener?
    ){
        // A null bean yields no parameters, so nothing is shared and the listener is never called.
        val baseShareParam = createParams(media, shareBean)
        baseShareParam?.let {p ->
            shareClient().share(context, media, p,
                object : SocializeListeners.ShareListenerAdapter() {
                    // 200 成功，201 取消，其余为失败
                    override fun onComplete(type: SocializeMedia, code: Int, throwable: Throwable?) {
                        // Only CODE_SUCCESS maps to success and 201 maps to cancel. Every other
                        // code is reported as failure, with the message null when there is no
                        // throwable.
                        when (code) {
                            BiliShare.CODE_SUCCESS -> shareResultListener?.onSuccess()
                            201 -> shareResultListener?.onCancel()
                            else -> shareResultListener?.onFailed(throwable?.message)
                        }
                    }
                })
        }
    }
}
