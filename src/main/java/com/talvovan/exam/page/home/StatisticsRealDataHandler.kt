/*
 * Forwards a fresh statistics response, which may be null, unchanged to the data post as real
 * data, the counterpart of the cache path in the preload handler.
 */
package com.talvovan.exam.page.home

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.StatisticsBean
import com.talvovan.network.preload.PreLoadDataPost

class StatisticsRealDataHandler(private val dataPost: PreLoadDataPost<ApiResponse<StatisticsBean>>) : (ApiResponse<StatisticsBean>?) -> Unit {
    override fun invoke(data: ApiResponse<StatisticsBean>?) {
        dataPost.postRealData(data)
    }
}
