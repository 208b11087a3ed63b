/*
 * Shows the user's orders in a pull-to-refresh, load-more list backed by the presenter's
 * orderList. Pull-to-refresh and the error view's retry request page 1, and load-more asks for the
 * next page. The presenter answers through notifyListUpdate with the previous list size, whether
 * it was page 1, and a count where 0 means empty and -1 means failure. For page 1 that method
 * redraws the whole list and switches between the list and the error view; otherwise it inserts
 * only the appended range.
 */
package com.talvovan.exam.page.order

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovan.analysis.markPage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.page.order.adapter.OrderListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class OrderListItemFragment : BaseMvpFragment<OrderListItemFragment, OrderListItemPresenter>() {

    /**
     * Built on first access and given the presenter's own orderList instance, so the presenter's
     * edits appear on screen only after the notify calls below.
     */
    private val orderListAdapter : OrderListAdapter by lazy {
        OrderListAdapter(mContext, mPresenter.orderList)
    }

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView?>(R.id.rv_list)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = orderListAdapter
        }
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh)?.apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    mPresenter.loadMoreOrderList()
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    mPresenter.requestOrderList()
                }
            })
        }
        requireView().findViewById<ErrorView?>(R.id.error_view)?.apply {
            setPageName("我的订单")
            setOnRefreshClickListener { mPresenter.requestOrderList() }
        }
    }

    override fun initData() {
        mPresenter.requestOrderList()
    }

    /**
     * lastSize is the list size before new rows were added and marks where appended rows start.
     * updateCount is the number of new rows, 0 for none, or -1 for a failed request.
     */
    fun notifyListUpdate(
        lastSize : Int,
        refresh : Boolean,
        updateCount : Int = 0,
        errMsg: String? = null,
        errCode: Int? = 0
    ){
        val refreshLayout = requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh)
        val errorView = requireView().findViewById<ErrorView?>(R.id.error_view)

        if (refresh){
            orderListAdapter.notifyDataSetChanged()
            refreshLayout?.finishRefresh()
            // Load-more stays enabled only when a full page of 20 came back; e.g. 13 orders leaves
            // no next page to offer.
            refreshLayout?.setEnableLoadMore(updateCount >= 20)
            when(updateCount){
                // 0代表没有数据
                0 -> {
                    errorView?.setErrStyle(ErrorView.STYLE_NO_DATA)
                    errorView?.setErrText("啊哦，您还没有相关订单哦~")
                    errorView?.visibility = View.VISIBLE
                    refreshLayout?.visibility = View.GONE
                }
                -1 -> {
                    errorView?.parseNetCode(errCode, errMsg)
                    errorView?.setErrText(errMsg)
                    errorView?.visibility = View.VISIBLE
                    refreshLayout?.visibility = View.GONE
                }
                else -> {
                    errorView?.visibility = View.GONE
                    refreshLayout?.visibility = View.VISIBLE
                }
            }

        }else{
            // E.g. page 2 bringing 20 rows onto 20 inserts positions 20 to 39. A failed load-more
            // passes -1 and inserts nothing.
            if (updateCount > 0) orderListAdapter.notifyItemRangeInserted(lastSize, updateCount)
            // Marks no more data only on an empty page, so after a failure (-1) load-more can be
            // tried again.
            refreshLayout?.finishLoadMore(300, true, updateCount == 0)
        }

    }

    override fun onPause() {
        super.onPause()
        markPage("我的订单", false)
        requireView().findViewById<ErrorView?>(R.id.error_view)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("我的订单", true)
        requireView().findViewById<ErrorView?>(R.id.error_view)?.onResume()
    }

    override fun createPresenter(): OrderListItemPresenter {
        return OrderListItemPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_order_list_item
}
