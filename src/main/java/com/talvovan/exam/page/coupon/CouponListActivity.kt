/*
 * Shows the presenter's coupon list in a pull-to-refresh RecyclerView and switches to an error
 * view when a load is empty or fails. Startup, pull-to-refresh and the error view's retry all call
 * requestCouponList. The presenter fills its couponList and then calls notifyListUpdate, which
 * redraws the list and decides which view is visible. Load more starts disabled and is turned on
 * only after a refresh that returns at least 20 items.
 */
package com.talvovan.exam.page.coupon

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.page.coupon.adapter.CouponListAdapter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_coupon_list.*

@Route(path = "/app/coupon/list")
class CouponListActivity : BaseMvpActivity<CouponListActivity, CouponListPresenter>() {

    // Lazy, so it is built on first use inside initView. It receives the presenter's couponList
    // itself, and notifyListUpdate only sends notify calls, so that same list must be changed in
    // place.
    private val couponListAdapter: CouponListAdapter by lazy {
        CouponListAdapter(mContext, mPresenter.couponList)
    }

    override fun initData() {
        mPresenter.requestCouponList()
    }

    override fun initView() {
        st_title?.setBackListener {
            setBack()
        }
        rv_list?.layoutManager = LinearLayoutManager(mContext)
        rv_list?.adapter = couponListAdapter
        // Stays off until notifyListUpdate sees a refresh that brought 20 or more items.
        smart_refresh?.setEnableLoadMore(false)
        smart_refresh?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadMoreCouponList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.requestCouponList()
            }

        })
        // Every item button goes to the home page with argument 1, whatever the item.
        couponListAdapter.setOnItemBtnListener { _, _ ->
            Router.backToHome(1)
        }
        error_view?.setPageName("我的优惠券")
        error_view?.setOnRefreshClickListener {
            mPresenter.requestCouponList()
        }
    }


    // updateCount of -1 marks a failed request
    fun notifyListUpdate(lastSize: Int, refresh: Boolean, updateCount: Int = 0, errMsg: String? = null, errCode: Int? = 0) {
        // A refresh redraws the whole list and picks the visible view; otherwise this is a
        // load-more result, and rows are appended.
        if (refresh) {
            couponListAdapter.notifyDataSetChanged()
            smart_refresh?.finishRefresh()
            // For example, 25 items enables load more, while 5 items or a failure (-1) disables
            // it.
            smart_refresh?.setEnableLoadMore(updateCount >= 20)
            if (updateCount != -1) {
                if (updateCount != 0) {
                    error_view?.visibility = View.GONE
                    smart_refresh?.visibility = View.VISIBLE
                } else {
                    // A successful refresh with zero coupons shows the no-data style in place of
                    // the list.
                    error_view?.setErrStyle(ErrorView.STYLE_NO_DATA)
                    error_view?.setErrText("啊哦，您还没有优惠券哦~")
                    error_view?.visibility = View.VISIBLE
                    smart_refresh?.visibility = View.GONE
                }
            } else {
                // The error style comes from the code, then the message replaces the text, even
                // when it is null.
                error_view?.parseNetCode(errCode, errMsg)
                error_view?.setErrText(errMsg)
                error_view?.visibility = View.VISIBLE
                smart_refresh?.visibility = View.GONE
            }
        } else {
            // With lastSize 20 and updateCount 5, rows 20–24 are announced as inserted; zero or -1
            // inserts nothing.
            if (updateCount > 0)
                couponListAdapter.notifyItemRangeInserted(lastSize, updateCount)
            // This waits 300 ms and reports success; a count of 0 also marks that there is no more
            // data.
            smart_refresh?.finishLoadMore(300, true, updateCount == 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the markPage(..., true) call in onResume, so each visible period is reported
        // as open, then closed.
        markPage("我的优惠券", false)
        error_view?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("我的优惠券", true)
        error_view?.onResume()
    }

    override fun createPresenter(): CouponListPresenter {
        return CouponListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_coupon_list
    }
}
