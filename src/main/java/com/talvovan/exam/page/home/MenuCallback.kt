/*
 * Applies a menu response, cached or fresh, to the presenter. The menu list goes through the
 * presenter's menu diff, and the diffed result reaches the view. For fresh data only, the show
 * flag and the total are posted on the event bus, labelled with this callback's tag.
 */
package com.talvovan.exam.page.home

import com.talvovan.base.event.EVENT_CODE_UPDATE_MEIRI_ENABLE
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.HomeMenuData
import com.talvovan.exam.entity.HomeMenuItem
import com.talvovan.exam.entity.MeiriEnableEvent
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.preload.ReLoadCallBack

class MenuCallback(private val presenter: HomeContentPresenter, private val tag: String) :
    ReLoadCallBack<ApiResponse<HomeMenuData>> {
    override fun callback(isCache: Boolean, data: ApiResponse<HomeMenuData>?) {
        val menus = arrayListOf<HomeMenuItem>()
        // The non-null assertion holds because the list was just checked to be non-empty; null
        // data gives the diff an empty list.
        if (data?.data?.menuList.isNullOrEmpty().not()) {
            menus.addAll(data?.data?.menuList!!)
        }
        presenter.menuDiff.updateDataForDiff(menus) { result ->
            presenter.mView?.updateMenu(result)
            // Logs the incoming list size next to the diff's stored list size after the update.
            LOG.d("HomeContentPresenter updateMenu success : $tag ${menus.size} ${presenter.menuDiff.list.size}")
        }
        // The event is posted only for non-cached data; a null response or missing fields default
        // to show true and a total of 15.
        if (!isCache) {
            EventBusManager.post(
                EventMessage(
                    EVENT_CODE_UPDATE_MEIRI_ENABLE,
                    MeiriEnableEvent(
                        data?.data?.show ?: true, data?.data?.meiriTotal ?: 15, tag
                    )
                )
            )
        }
    }
}
