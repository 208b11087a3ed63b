/*
 * Acts as an RxJava mapping step that converts a raw menu response into HomeMenuData and rewraps
 * it through the response's wrapper method.
 */
package com.talvovan.exam.page.home

import com.talvovan.exam.entity.HomeMenuData
import com.talvovan.exam.entity.HomeMenuItem
import com.talvovan.exam.entity.toMenuItem
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.HomeMenuBean
import io.reactivex.functions.Function

object MenuResponseMapper : Function<ApiResponse<HomeMenuBean>, ApiResponse<HomeMenuData>> {
    override fun apply(response: ApiResponse<HomeMenuBean>): ApiResponse<HomeMenuData> {
        val data = HomeMenuData().apply {
            menuList = arrayListOf<HomeMenuItem>().apply {
                // A null data or menu field leaves menuList empty rather than null.
                response.data?.menu?.forEach {
                    add(it.toMenuItem())
                }
            }
            // The total defaults to 15 when absent; show is true only when isShow equals 1, so 0
            // or null gives false.
            meiriTotal = response.data?.meiri?.total ?: 15
            show = response.data?.meiri?.isShow == 1
        }
        return response.wrapper(data)
    }
}
