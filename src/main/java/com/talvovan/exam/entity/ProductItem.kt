/*
 * Holds one product's display state; every field is mutable and nullable, and toProductItem sets
 * all fields except group and isGuideItemEnter.
 */
package com.talvovan.exam.entity

data class ProductItem(
    var title: String? = "",
    var productId: Int? = 0,
    var typeFlag: String? = "",
    var flag: ArrayList<String>? = null,
    var level: Float? = 5f,
    var price: String? = "0",
    var srcPrice: String? = null,
    var number: Int? = 1000,
    var image: String? = "",
    var group: String? = "",
    var isZero: Boolean? = false,
    var hasBuy: Boolean? = false,
    var discountText: String? = null,
    var isGuideItemEnter: Boolean? = false
)
