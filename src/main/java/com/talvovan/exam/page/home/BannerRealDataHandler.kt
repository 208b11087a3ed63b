/*
 * Forwards a fresh banner response, which may be null, unchanged to the data post as real data,
 * the counterpart of the cache path in the preload handler.
 */
package com.talvovan.exam.page.home

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.BannerListBean
import com.talvovan.network.preload.PreLoadDataPost

class BannerRealDataHandler(private val dataPost: PreLoadDataPost<ApiResponse<BannerListBean>>) : (ApiResponse<BannerListBean>?) -> Unit {
    override fun invoke(data: ApiResponse<BannerListBean>?) {
        dataPost.postRealData(data)
    }
}
