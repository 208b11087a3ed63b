/*
 * Launches a WeChat mini program through WxApi's shared api. Constructing a helper overwrites
 * WxApi's shared miniProgramCallBack, so the most recently created instance's callback is the one
 * kept.
 */
package com.talvovan.society.miniprogram

import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.exam.wxapi.WxApi
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

class WxMpHelper(callBack: ((extraData:String) ->Unit)? = null) {

    init {
        // A null callBack also overwrites the field, clearing any callback set earlier.
        WxApi.miniProgramCallBack = callBack
    }

    fun open(params: Map<String, Any> = emptyMap()) {
        // Params are appended as query parameters to the fixed activity page path, which is then
        // opened as a preview build.
        val path = "pages/activity/index"?.addUrlQueryParam(params) ?: throw NullPointerException()
        open("gh_xxxxxxxxxxxx", path, WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW)
    }

    fun open(userName: String, path: String?, miniprogramType: Int = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE) {
        val req = WXLaunchMiniProgram.Req()
        //小程序原始id
        req.userName = userName
        //拉起小程序页面的可带参路径
        req.path = path
        //拉起小程序的类型
        req.miniprogramType = miniprogramType
        //发送请求
        WxApi.api.sendReq(req)
    }
}
