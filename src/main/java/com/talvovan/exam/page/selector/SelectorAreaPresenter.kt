/*
 * Loads the area list for one exam id, first from a preload cache keyed by that id and then from
 * the network, and merges either result into areaList, which the activity's adapter displays. Both
 * sources feed one PreLoadDataPost callback, which replaces the list only with non-empty data and
 * then asks the view to refresh. Network errors go to a toast, a log entry and the view's error
 * state.
 */
package com.talvovan.exam.page.selector

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.AreaItem
import com.talvovan.exam.entity.toAreaItem
import com.talvovan.network.api.SubjectApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.preload.PreDataSaveHelper
import com.talvovan.network.preload.PreLoadDataPost
import com.talvovan.network.preload.ReLoadCallBack
import com.talvovan.network.utils.bindRequest

class SelectorAreaPresenter : BasePresenter<SelectorAreaActivity>() {

    /**
     * Shared with the activity's adapter, so it is only changed in place and never reassigned.
     */
    val areaList = ArrayList<AreaItem>()

    fun requestArea(subjectId: String) {
        val request = HttpHelper.create(SubjectApi::class.java)
                .areasList(subjectId).map {resp->
                    val list = arrayListOf<AreaItem>()
                    // A null data field gives an empty list rather than a failure. Each entry is
                    // converted with toAreaItem, and the list is rewrapped in the response.
                    resp.data?.forEach {
                        list.add(it.toAreaItem())
                    }
            resp.wrapper(list)
        }
        // For example, id 42 gives the key pre_load_key_area_42, so each exam has its own cache
        // slot.
        val preLoadKey = "pre_load_key_area_${subjectId}"
        val postObserver = PreLoadDataPost<ApiResponse<ArrayList<AreaItem>>>(preLoadKey, object: ReLoadCallBack<ApiResponse<ArrayList<AreaItem>>> {
            override fun callback(isCache: Boolean, data: ApiResponse<ArrayList<AreaItem>>?) {
                data?.data?.let {
                    // An empty result keeps the previous items, so an empty network reply does not
                    // wipe the cached areas, but notifyList still runs.
                    if (it.isNotEmpty()) {
                        areaList.clear()
                        areaList.addAll(it)
                    }
                }
                view?.notifyList()
            }
        })
        // Serve cached data first, then the network result
        PreDataSaveHelper.query(preLoadKey) cache@{ json, setting ->
            try {
                // The TypeToken keeps the generic type so that Gson can build the nested list of
                // AreaItem.
                val bean = Gson().fromJson<ApiResponse<ArrayList<AreaItem>>>(json, object: TypeToken<ApiResponse<ArrayList<AreaItem>>>() {}.type)
                postObserver.postCacheData(bean, setting)
            } catch (e: Throwable) {
                // A cache entry that cannot be parsed is logged and skipped, and the network
                // request is left to fill the list.
                LOG.e("PRELOAD-LOG", "afterReLoadRequest $preLoadKey failed cause by ${e.cause}")
            }
        }

        request.bindRequest(this, { realData ->
            postObserver.postRealData(realData)
        }, { msg, code ->
            msg?.showToast()
            view?.updateMsg(msg, code)
            LOG.e("SelectorAreaPresenter requestArea failed : $code $msg")
        }, null, true)
    }
}
