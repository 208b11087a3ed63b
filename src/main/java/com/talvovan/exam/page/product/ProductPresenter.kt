/*
 * Loads the product catalogue and flattens its groups into one item list. Alongside it, the code
 * builds a list of tab titles and a map from each tab index to that tab's first item position,
 * which TabRvLinkageHelper uses to keep tabs and list in step. An optional guide item from
 * currentDrainageEnter goes first under its own tab. For each product type, it also records a
 * product id: either one related to currentSubjectId, or a fallback. This is stored both locally
 * and through setCurrentProductTypeIdMapping. The data is built inside map, and the success
 * callback then replaces the contents of titles, number and products before calling refreshPage.
 */
package com.talvovan.exam.page.product

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.DrainageEnter
import com.talvovan.base.runtime.clearCurrentProductTypeIdMapping
import com.talvovan.base.runtime.currentDrainageEnter
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.setCurrentProductTypeIdMapping
import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.ProductItem
import com.talvovan.exam.entity.ProductPage
import com.talvovan.exam.entity.ProductTitleItem
import com.talvovan.exam.entity.toProductItem
import com.talvovan.exam.utils.TabRvLinkageHelper
import com.talvovan.network.api.ProductsApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class ProductPresenter: BasePresenter<ProductFragment>(), TabRvLinkageHelper.DataAdapter {


    private val guideItemGroupTitle:String ="热门推荐"

    var titles = java.util.ArrayList<ProductTitleItem>()
    /**
     * Maps a tab index to the position in products of that tab's first item. It is exposed as
     * linkageMap.
     */
    private var number = hashMapOf<Int, Int>()
    /**
     * Maps a product type string to its tab index. Unlike titles and products, it is filled while
     * the response is mapped, not in the success callback.
     */
    var productTypeNumberIndex = hashMapOf<String, Int>()
    var products = java.util.ArrayList<ProductItem>()

    var productTypeIdMapping = hashMapOf<String, String>()

    var productsRequest: RxSubscriber<*>? = null

    fun requestProduct() {
        // Cancels any request still pending, so an older response cannot overwrite the data of a
        // newer one.
        productsRequest?.cancelRequest()
        productsRequest = HttpHelper.create(ProductsApi::class.java)
            .productsList()
            .map {
                val tabTitle = arrayListOf<ProductTitleItem>()
                val numberList = hashMapOf<Int, Int>()
                val productList = arrayListOf<ProductItem>()
                var totalCount = 0
                // Tab 0 always starts at item 0, whether or not a guide item leads.
                numberList[0] = 0

                //添加引导对接的产品放在第一位
                val guideItemEnter =  currentDrainageEnter
                if (guideItemEnter != null) {
                    //标题列表添加热门推荐分组
                    val emptyTabItem = ProductTitleItem(guideItemGroupTitle)
                    tabTitle.add(emptyTabItem)

                    val guideItem = createGuideItem(guideItemEnter)
                    productList.add(guideItem)

                    //产品分组添加一个引导产品
                    totalCount += 1
                }

                //清空页面的引导产品的id
                clearCurrentProductTypeIdMapping()
                // Cleared before rebuilding so ids and tab indexes from an earlier subject do not
                // survive.
                productTypeIdMapping.clear()
                productTypeNumberIndex.clear()

                val productListBeans = it.data
                productListBeans?.forEach { listItem ->
                    numberList[tabTitle.size] = totalCount
                    val smallSize = listItem.products?.size ?: 0
                    if (smallSize > 0) {
                        val groupTitle = listItem.productTypeDesc ?: ""
                        // A null productType becomes the empty string, so all such groups share
                        // one key.
                        val groupType = listItem.productType?.toString() ?: ""
                        productTypeNumberIndex[groupType] = tabTitle.size
                        val titleItem = ProductTitleItem(groupTitle)
                        tabTitle.add(titleItem)
                        totalCount += smallSize
                        listItem.products?.forEach { product ->
                            //分组里 如果有产品关联当前科目 则设置当前产品id
                            if (!productTypeIdMapping.containsKey(groupType) || productTypeIdMapping[groupType].isNullOrEmpty()) {
                                if (product.relateSubjectId?.contains(currentSubjectId) == true) {
                                    productTypeIdMapping[groupType] = product.productId?.toString() ?: ""
                                    setCurrentProductTypeIdMapping(groupType, product.productId?.toString() ?: "")
                                }
                            }
                            val productItem = product.toProductItem()
                            productItem.group = groupTitle
                            productList.add(productItem)
                        }

                        //分组中 如果没找不到当前所选考试包含的产品 则直接使用返回列表中产品的第一个产品id
                        if (!productTypeIdMapping.containsKey(groupType)) {
                            // products is non-null here because smallSize is positive only when it
                            // is. This fallback is stored globally but not in
                            // productTypeIdMapping, and it is skipped when a match stored an empty
                            // id.
                            setCurrentProductTypeIdMapping(groupType, listItem.products!![0].productId?.toString() ?: "")
                        }
                    }
                }
                it.wrapper(ProductPage(tabTitle, numberList, productList))
            }
            .bindRequest(this, {
                // If data is null, the previous lists are kept, but refreshPage still runs.
                it.data?.let {
                    titles.clear()
                    titles.addAll(it.titles)

                    number.clear()
                    number.putAll(it.number)

                    products.clear()
                    products.addAll(it.products)
                }
                mView?.refreshPage()
            }, { msg, code ->
                mView?.updateErrorMsg(msg, code)
                LOG.e("ProductPresenter requestProduct failed : $code $msg")
            }, null, false)
    }

    /**
     * Builds the fixed guide entry with price "0" and no original price. isGuideItemEnter lets
     * later code tell it apart from catalogue products.
     */
    private fun createGuideItem(guideInfoEnter: DrainageEnter):ProductItem {

        return ProductItem().apply {
            title = guideInfoEnter.productName

            //引导对接的免费畅学
            typeFlag = "免费领取"

            flag = arrayListOf("考情详解", "备考经验")

            level = 5f

            //引导对接价格为0
            price = "0"

            //热门推荐分组
            group = guideItemGroupTitle

            //原价为空
            srcPrice = null

            number = guideInfoEnter.productNumber
            image = guideInfoEnter.imageUrl
            isGuideItemEnter = true
        }
    }

    override val dataSize: Int get() = products.size

    /**
     * Returns the live map, not a copy, so it reflects the latest successful load.
     */
    override val linkageMap: HashMap<Int, Int> get() {
        return number
    }

}
