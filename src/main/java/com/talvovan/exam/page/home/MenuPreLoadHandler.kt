/*
 * Parses preloaded menu JSON with Gson into an ApiResponse of HomeMenuData and posts it as cache
 * data together with the given preload setting.
 */
package com.talvovan.exam.page.home

import com.google.gson.Gson
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.HomeMenuData
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.preload.PreLoadDataPost
import com.talvovan.network.preload.PreLoadSetting

class MenuPreLoadHandler(
    private val dataPost: PreLoadDataPost<ApiResponse<HomeMenuData>>, private val preLoadKey: String
) : (String?, PreLoadSetting?) -> Unit {
    override fun invoke(content: String?, setting: PreLoadSetting?) {
        // Failures in parsing or posting are caught and logged under the preload key with the
        // exception's cause.
        runCatching {
            val bean: ApiResponse<HomeMenuData> = Gson().fromJson(content, MenuTypeToken().type)
            dataPost.postCacheData(bean, setting)
        }.onFailure {
            LOG.e("PRELOAD-LOG", "afterReLoadRequest $preLoadKey failed cause by ${it.cause}")
        }
    }
}
