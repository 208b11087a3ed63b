/*
 * Parses preloaded banner JSON with Gson, using the captured generic type, and posts the result to
 * the data post as cache data along with the preload setting.
 */
package com.talvovan.exam.page.home

import com.google.gson.Gson
import com.talvovan.base.utils.LOG
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.BannerListBean
import com.talvovan.network.preload.PreLoadDataPost
import com.talvovan.network.preload.PreLoadSetting

class BannerPreLoadHandler(
    private val dataPost: PreLoadDataPost<ApiResponse<BannerListBean>>, private val preLoadKey: String
) : (String?, PreLoadSetting?) -> Unit {
    override fun invoke(content: String?, setting: PreLoadSetting?) {
        // Any exception from parsing or posting is caught and logged with the preload key; only
        // the exception's cause is printed, which can itself be null.
        runCatching {
            val bean: ApiResponse<BannerListBean> =
                Gson().fromJson(content, BannerTypeToken().type)
            dataPost.postCacheData(bean, setting)
        }.onFailure {
            LOG.e(
                "PRELOAD-LOG", "afterReLoadRequest " + preLoadKey + " failed cause by " + it.cause
            )
        }
    }
}
