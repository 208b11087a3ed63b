/*
 * Passes a fresh menu response, which may be null, straight to the data post as real data.
 */
package com.talvovan.exam.page.home

import com.talvovan.exam.entity.HomeMenuData
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.preload.PreLoadDataPost

class MenuRealDataHandler(private val dataPost: PreLoadDataPost<ApiResponse<HomeMenuData>>) : (ApiResponse<HomeMenuData>?) -> Unit {
    override fun invoke(data: ApiResponse<HomeMenuData>?) {
        dataPost.postRealData(data)
    }
}
