/*
 * Turns a banner response, cached or fresh, into display items and feeds them to the presenter's
 * banner diff, whose result is passed to the view if one is attached.
 */
package com.talvovan.exam.page.home

import com.talvovan.exam.entity.BannerItem
import com.talvovan.exam.entity.toBannerItem
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.BannerListBean
import com.talvovan.network.preload.ReLoadCallBack

class BannerCallback(private val presenter: HomeContentPresenter) :
    ReLoadCallBack<ApiResponse<BannerListBean>> {
    override fun callback(isCache: Boolean, data: ApiResponse<BannerListBean>?) {
        val banners = arrayListOf<BannerItem>()
        // A null response, data or banner list leaves the list empty, so the diff still runs and
        // receives an empty list.
        data?.data?.banners?.forEach {
            banners.add(it.toBannerItem())
        }
        presenter.bannerDiff.updateDataForDiff(banners) { result ->
            presenter.mView?.notifyBannerUpdate(result)
        }
    }
}
