/*
 * Fetches orders 20 per page and keeps the accumulated result in orderList, which the fragment's
 * adapter shares. Each response is mapped to OrderItem. Page 1 replaces the list, and later pages
 * append to it. currentPage moves only in the success callback, so a failed load-more asks for the
 * same next page again.
 */
package com.talvovan.exam.page.order

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.OrderItem
import com.talvovan.exam.entity.toOrderItem
import com.talvovan.network.api.UserApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class OrderListItemPresenter : BasePresenter<OrderListItemFragment>() {

    val orderList = arrayListOf<OrderItem>()

    private var currentPage = 1

    fun loadMoreOrderList() {
        requestOrderList(currentPage + 1)
    }

    fun requestOrderList(page : Int = 1){
        HttpHelper.create(UserApi::class.java).myOrders(page, 20)
            .map {
                val orderList = arrayListOf<OrderItem>()
                // Null entries are skipped, so the size reported later counts only converted
                // orders.
                it.data?.data?.forEach { order -> if (order != null) orderList.add(order.toOrderItem()) }
                it.wrapper(orderList)
            }.bindRequest(this, { response ->
                currentPage = page
                response.data?.apply {
                    // Read before the list changes, so the fragment knows where appended rows
                    // begin.
                    val originalSize = orderList.size
                    if(isNotEmpty()){
                        if (page != 1) {
                            orderList.addAll(this)
                        } else {
                            orderList.clear()
                            orderList.addAll(this)
                        }
                        mView?.notifyListUpdate(originalSize, page == 1, size)
                    }else{
                        mView?.notifyListUpdate(originalSize, page == 1, 0)
                    }
                }
            }, { err, code ->
                err?.let { showToast(err) }
                mView?.notifyListUpdate(orderList.size, page == 1, -1, err, code)
                LOG.e("OrderListItemPresenter requestOrderList failed : $code $err")
            }, null, false)
    }

}
