/*
 * Maps a product record onto a curriculum list item, copying each field with fallbacks.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.ProductBean

fun ProductBean.toCurriculumItem(): CurriculumItem {
    val item = CurriculumItem()
    item.productId = productId
    item.title = productName
    item.typeFlag = salePriceDesc
    // A null tags field still yields an empty list, not null.
    val list = ArrayList<String>()
    this.tags?.forEach { t ->
        list.add(t)
    }
    item.flag = list
    item.level = judgeRate.orDefault(5).toFloat()
    item.price = salePrice
    item.srcPrice = marketPrice
    item.number = saleQuantity.orDefault(0)
    item.image = coverImage.orDefault("")
    // Only a value of exactly 1 becomes true; any other value, null included, gives false.
    item.isZero = isFreeReturn == 1
    item.hasBuy = boughtStatus == 1

    return item
}
