/*
 * Fetches the product list and flattens it into group titles, a map from each title to where its
 * items start, and one flat list of course items. requestCurriculum builds this page inside the
 * map step, then on success copies it into the three shared collections and asks the view to
 * refresh. When the host is MainActivity with a guide entry set, a free guide item and its own
 * title come first.
 */
package com.talvovan.exam.page.curriculum

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.CurriculumItem
import com.talvovan.exam.entity.CurriculumPage
import com.talvovan.exam.entity.CurriculumTitleItem
import com.talvovan.exam.entity.GuideFlowEnter
import com.talvovan.exam.entity.toCurriculumItem
import com.talvovan.exam.page.MainActivity
import com.talvovan.network.api.ProductsApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class CurriculumPresenter : BasePresenter<CurriculumFragment>() {

    /**
     * Used both as the guide title entry and as the guide item's group, so the two always match.
     */
    private val guideItemGroupTitle = "热门推荐"

    var titles = arrayListOf<CurriculumTitleItem>()
    /**
     * Maps a title index to the position in curriculums where that title's items begin.
     */
    var number = hashMapOf<Int, Int>()
    var curriculums = arrayListOf<CurriculumItem>()

    var curriculumsRequest: RxSubscriber<*>? = null

    /**
     * Builds a free item from the guide entry; the null srcPrice hides the struck-through price in
     * the adapter, and the non-null isGuideItemEnter words the count as claims instead of
     * purchases.
     */
    private fun createGuideItem(currentGuideInfoEnter: GuideFlowEnter): CurriculumItem {
        return CurriculumItem().also {
            it.title = currentGuideInfoEnter.productName
            it.typeFlag = "免费领取"
            it.flag = arrayListOf("考情详解", "备考经验")
            it.level = 5f
            it.price = "0"
            it.group = guideItemGroupTitle
            it.srcPrice = null
            it.number = currentGuideInfoEnter.productNumber
            it.image = currentGuideInfoEnter.imageUrl
            it.isGuideItemEnter = currentGuideInfoEnter
        }
    }

    fun requestCurriculum() {
        // Cancels any request still held, so only one product-list request is live at a time.
        curriculumsRequest?.cancelRequest()
        curriculumsRequest = HttpHelper.create(ProductsApi::class.java)
            .productsList()
            .map {
                val tt = arrayListOf<CurriculumTitleItem>()
                val nn = hashMapOf<Int, Int>()
                val cc = arrayListOf<CurriculumItem>()

                var ncc = 0
                nn[0] = ncc
                if (mView?.activity is MainActivity) {
                    val mainActivity = mView?.activity as MainActivity
                    if (mainActivity.currentGuideInfoEnter != null) {
                        tt.add(CurriculumTitleItem(guideItemGroupTitle))
                        ncc++
                        cc.add(createGuideItem(mainActivity.currentGuideInfoEnter!!))
                    }
                }
                // Example: a guide entry plus groups of 3, 0 and 2 items gives titles [guide, A,
                // C] and number {0:0, 1:1, 2:4}. An empty group writes its key but adds no title,
                // so the next group overwrites that key; a trailing empty group leaves one extra
                // key past the last title.
                it.data?.forEach { productListBean ->
                    nn[tt.size] = ncc
                    val childSize = productListBean.products?.size ?: 0
                    if (childSize > 0) {
                        val title = productListBean.productTypeDesc ?: ""
                        tt.add(CurriculumTitleItem(title))
                        ncc += childSize
                        productListBean.products?.forEach { bean ->
                            bean.toCurriculumItem().also { ci ->
                                ci.group = title
                                cc.add(ci)
                            }
                        }
                    }
                }
                return@map ApiResponse(
                    it.code, it.msg, CurriculumPage(tt, nn, cc)
                )
            }
            .bindRequest(this, onSuccess = { response ->
                response.data?.also {
                    // The collections are cleared and refilled rather than reassigned, so anything
                    // holding these same list references sees the new data.
                    titles.clear()
                    titles.addAll(it.titles)
                    number.clear()
                    number.putAll(it.number)
                    curriculums.clear()
                    curriculums.addAll(it.curriculums)
                }
                mView?.refreshPage()
            }, onFailed = { msg, status ->
                mView?.updateErrorMsg(msg, status)
                LOG.e("CurriculumPresenter requestCurriculum failed : $status $msg")
            }, showLoading = false)
    }

}
