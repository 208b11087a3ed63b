/*
 * Converts a network ProductBean into a ProductItem, filling absent values with defaults: rating
 * 5, prices "0", quantity 0, empty image.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.ProductBean

/**
 * A free-return bean (isFreeReturn == 1) ends with price "0", overriding discountPrice.
 */
fun ProductBean.toProductItem(): ProductItem {
    return ProductItem(
        productId = productId,
        title = productName,
        typeFlag = salePriceDesc,
        flag = arrayListOf<String>().run {
            // Null tags give an empty list, never null.
            tags?.forEach { add(it) }
            this
        },
        level = (judgeRate ?: 5).toFloat(),
        srcPrice = marketPrice ?: "0",
        number = saleQuantity ?: 0,
        image = coverImage ?: "",
        isZero = isFreeReturn == 1,
        price = discountPrice ?: "0",
        hasBuy = boughtStatus == 1,
        discountText = discountText
    ).apply { if (isZero == true) price = "0" }
}
