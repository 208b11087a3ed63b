/*
 * Fetches the user's coupons, converts each non-null entry into a CouponItem and keeps them in
 * couponList for the activity's adapter. Each result is reported to the view through
 * notifyListUpdate, which receives the list size before the change, whether this was page 1, and
 * either the item count or -1 on error.
 */
package com.talvovan.exam.page.coupon

import android.annotation.SuppressLint
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.entity.toCouponItem
import com.talvovan.network.api.UserApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class CouponListPresenter : BasePresenter<CouponListActivity>() {

    /**
     * This list is only cleared and added to, never reassigned, because the adapter was given this
     * instance.
     */
    val couponList = ArrayList<CouponItem>()

    var currentPage = 1

    fun loadMoreCouponList() {
        // myCoupons() takes no page: the first request already brought the whole list, so there is
        // nothing more to fetch (fetching again appended every coupon a second time).
        mView?.notifyListUpdate(couponList.size, false, 0)
    }

    @SuppressLint("CheckResult")
    fun requestCouponList(page: Int = 1) {
        HttpHelper.create(UserApi::class.java)
            .myCoupons()
            .map { oldResponse ->
                val newList = ArrayList<CouponItem>()
                // If data is null, the list stays empty, and null entries are skipped.
                oldResponse.data?.forEach {
                    it?.let { bean ->
                        newList.add(bean.toCouponItem())
                    }
                }
                oldResponse.wrapper(newList)
            }
            .bindRequest(this, { response ->
                currentPage = page
                // If data is null, the view is not called at all.
                response.data?.let {
                    // This is captured before the list changes, so appended rows start at the old
                    // end.
                    val lastSize = couponList.size
                    if (it.isNotEmpty()) {
                        if (page != 1) {
                            couponList.addAll(it)
                        } else {
                            // Page 1 replaces the old coupons instead of adding to them.
                            couponList.clear()
                            couponList.addAll(it)
                        }
                        // For example, page 1 with 12 coupons gives (oldSize, true, 12), so the
                        // list is shown and load more stays off.
                        mView?.notifyListUpdate(lastSize, page == 1, it.size)
                    } else {
                        mView?.notifyListUpdate(lastSize, page == 1, 0)
                    }

                }
            }, { errorMsg, errorCode ->
                errorMsg?.let { showToast(it) }
                // Passing -1 tells the view to show the error state on page 1.
                mView?.notifyListUpdate(couponList.size, page == 1, -1, errorMsg, errorCode)
                LOG.e("CouponListPresenter requestCouponList failed : $errorCode $errorMsg")
            }, null, false)
    }
}
