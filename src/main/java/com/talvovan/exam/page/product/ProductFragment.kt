/*
 * Shows the product page: a tab strip of group titles linked to a RecyclerView of products, both
 * fed from the presenter's titles and products lists. Products are requested again on data init,
 * on each resume, on a subject change and from the error view's refresh button. refreshPage and
 * updateErrorMsg then show either the list or the error view, depending on whether products is
 * empty. Three MergeConditionTask instances each join two inputs: page visibility or a location
 * event as condition 0, and a refresh that found products as condition 1. markGroupFlag records
 * which groups have already been reported as viewed.
 */
package com.talvovan.exam.page.product

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_PRODUCT_LOCATION
import com.talvovan.base.event.EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.Router
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.adapter.ScrollSpeedLinearLayoutManger
import com.talvovan.base.utils.patterns.MergeConditionTask
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R
import com.talvovan.exam.page.product.adapter.ProductAdapter
import com.talvovan.exam.page.product.adapter.ProductTitleAdapter
import com.talvovan.exam.utils.TabRvLinkageHelper
import com.talvovan.exam.widget.tablayout.ProductTitleTabLayout
import com.talvovan.login.utils.userInfo
import com.talvovan.web.utils.toH5CourseDetail

/**
 * 商品界面
 */
@BindEventBus
class ProductFragment : BaseMvpFragment<ProductFragment, ProductPresenter>() {

    /**
     * Product type taken from the latest location event; locationTypeMergeConditionTask reads it
     * and then sets it back to null.
     */
    var locationProductType : String? = null

    private val titleAdapter by lazy {
        ProductTitleAdapter(mPresenter.titles)
    }
    private val productAdapter by lazy {
        // This is null if the fragment has no context when first accessed, which is why initView
        // reaches it through a safe call.
        context?.let { ProductAdapter(it, mPresenter.products) }
    }
    internal val linearLayoutManager by lazy {
        ScrollSpeedLinearLayoutManger(context)
    }
    private val tabRvLinkageHelper by lazy {
        TabRvLinkageHelper()
    }
    private val productViewTask by lazy {
        // Reports every group title, in presenter order, as one JSON list. It gets trigger(0) from
        // onResume and onPause, and trigger(1) from refreshPage when products exist.
        MergeConditionTask(2) {
            val group = ArrayList<String>()
            for (title in mPresenter.titles) {
                group.add(title.title)
            }
            markPoint("curriculum_goods") {
                it["goods_type"] = group.toJsonStr()
            }
        }
    }
    private val productGroupViewTask by lazy {
        // Like productViewTask, but condition 1 is also triggered after every finished scroll, so
        // newly visible groups are reported while the user scrolls.
        MergeConditionTask(2, false) {
            // Once markGroupFlag holds as many entries as there are titles, nothing more is
            // collected.
            if (markGroupFlag.size < mPresenter.titles.size) {//有未监听的group
                val first = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                val last = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                val result = ArrayList<String>()
                // Both positions are -1 when no item is fully visible; the bounds check drops
                // those and any index past the product list. Each visible row reports its group.
                for (i in first..last) {
                    if (i >= 0 && i < mPresenter.products.size) {
                        val group = mPresenter.products[i].group ?: continue
                        // Each group is added at most once until the next refresh. For example,
                        // fully visible rows in groups A, A, B, B give the result [A, B], and
                        // scrolling back to them adds nothing.
                        if (!markGroupFlag.containsKey(group) || markGroupFlag[group] == false) {
                            result.add(group)
                            markGroupFlag[group] = true
                        }
                    }
                }
                if (result.size > 0) {
                    markPoint("curriculum_goods_view") {
                        it["goods_type"] = result.toJsonStr()
                    }
                }
            }
        }
    }
    private val locationTypeMergeConditionTask by lazy {
        // Condition 0 is set by a product-location event and condition 1 by a refresh with products.
        MergeConditionTask(2,false) {
            locationProductType?.let {
                if (it.isNotEmpty()) {
                    locationType(it)
                }
            }
            // Reset even when it was empty, so a stale type cannot be located by a later refresh.
            locationProductType = null
            // Condition 0 is cleared so the next locate needs a fresh product-location event.
            it.trigger(0, false)
        }
    }
    /**
     * Keys are the group names already sent by productGroupViewTask. refreshPage clears the map so
     * groups can be reported again for new data.
     */
    val markGroupFlag = HashMap<String, Boolean>()

    override fun getLayoutId(): Int {
        return R.layout.fragment_product
    }

    override fun createPresenter(): ProductPresenter {
        return ProductPresenter()
    }

    /**
     * 根据商品类型定位
     */
    internal fun locationType(productType: String) {
        // Types missing from productTypeNumberIndex are ignored. For a known type, its index is
        // handed to the helper's locationRvByTab.
        mPresenter.productTypeNumberIndex[productType]?.let { index ->
            tabRvLinkageHelper.locationRvByTab(index)
        }
    }

    override fun initView(view: View) {
        // Sends click analytics, using "be_null" for each absent field, then opens either the
        // drainage route or the H5 course detail.
        productAdapter?.setOnItemClickListener { item, position, holder ->
            markPoint("curriculum_goods_click") {
                it["goods_type"] = item.group ?: "be_null"
                it["goods_name"] = item.title ?: "be_null"
                it["is_0yuan"] = item.isZero ?: "be_null"
                it["goods_id"] = item.productId ?: "be_null"
                it["goods_show_price"] = item.price ?: "be_null"
                // This is false both when userInfo is null and when hasBought is not true.
                it["is_rebuy"] = userInfo?.hasBought == true
            }
            if (item.isGuideItemEnter == true) {// 跳转异业引流
                Router.toPage("/dynamic/drainage/"){ postCard->
                    postCard.withString("from","题库页面")
                }
            }else{// 打开详情
                toH5CourseDetail(item.productId?.toString(), currentSubjectId,"题库页面")
            }

        }
        // The helper reads the presenter as its data source and links the tab layout, the bridging
        // ViewPager and the list. Its scroll-complete callback feeds the group view task.
        this.tabRvLinkageHelper
            .setupDataAdapter(this.mPresenter)
            .setupTabLayout(requireView().findViewById<ProductTitleTabLayout>(R.id.tab_layout), requireView().findViewById<ViewPager>(R.id.bridge_view_pager), this.titleAdapter)
            .setupRecyclerView(requireView().findViewById<RecyclerView>(R.id.rv_list), this.linearLayoutManager, this.productAdapter)
            .linkage()
            .listenScrollComplete {
                productGroupViewTask.trigger(1)
            }

        requireView().findViewById<ErrorView>(R.id.error_view)?.setPageName("商品")
        requireView().findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener {
            mPresenter.requestProduct()
        }
    }

    override fun initData() {
        mPresenter.requestProduct()
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE -> {
                mPresenter.requestProduct()
            }
            EVENT_CODE_PRODUCT_LOCATION -> {// 定位到事件携带的商品类型
                // Posting to the list runs the work after pending view updates. The cast expects
                // the event data to be a String; null data leaves nothing to locate.
                requireView().findViewById<RecyclerView>(R.id.rv_list)?.let {
                    it.post {
                        locationProductType = if (event.data != null) event.data as String else null
                        locationTypeMergeConditionTask.trigger(0)
                    }
                }
            }
        }
    }


    override fun onPause() {
        super.onPause()
        markPage("商品",false)
        // Pausing clears condition 0 of both view tasks, and onResume sets it again.
        productViewTask.trigger(0, false)
        productGroupViewTask.trigger(0, false)
        requireView().findViewById<ErrorView>(R.id.error_view)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        markPage("商品", true)
        // Each resume requests products again, in addition to the request from initData.
        mPresenter.requestProduct()
        productViewTask.trigger(0)
        productGroupViewTask.trigger(0)
        requireView().findViewById<ErrorView>(R.id.error_view)?.onResume()
    }

    /**
     * 刷新页面数据
     */
    fun refreshPage() {
        // The helper is notified of the new data before the group flags are reset and the tasks
        // are triggered.
        this.tabRvLinkageHelper.notifyDataUpdate()
        // Lets every group be reported again for the new data.
        markGroupFlag.clear()
        if (mPresenter.products.size > 0) {
            productViewTask.trigger(1)
            productGroupViewTask.trigger(1)
            locationTypeMergeConditionTask.trigger(1)
            requireView().findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.VISIBLE
            requireView().findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
            // With no arguments, the error view works out its own state before being shown for an
            // empty list.
            requireView().findViewById<ErrorView>(R.id.error_view)?.parseNetCode()
            requireView().findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * 更新错误信息
     */
    fun updateErrorMsg(
        msg: String?,
        code: Int,
    ) {
        // The code and message go to the error view even when products exist. In that case the
        // view stays hidden and the previous list remains on screen.
        requireView().findViewById<ErrorView>(R.id.error_view)?.parseNetCode(code, msg)
        requireView().findViewById<ErrorView>(R.id.error_view)?.setErrText(msg)

        if (mPresenter.products.size > 0) {
            requireView().findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.VISIBLE
            requireView().findViewById<ErrorView>(R.id.error_view)?.visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_list)?.visibility = View.GONE
            requireView().findViewById<ErrorView>(R.id.error_view)?.visibility = View.VISIBLE
        }
    }
}
