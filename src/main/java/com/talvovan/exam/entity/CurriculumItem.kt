/*
 * Mutable holder for one course entry shown in lists; every field is nullable with a default, so
 * calling the constructor with no arguments gives a usable item.
 */
package com.talvovan.exam.entity

data class CurriculumItem(
    var title: String? = "",
    var productId: Int? = 0,
    var typeFlag: String? = "",
    var flag: ArrayList<String>? = null,
    var level: Float? = 5f,
    var price: String? = "0",
    var srcPrice: String? = "0",
    var number: Int? = 1000,
    var image: String? = "",
    var group: String? = "",
    var isZero: Boolean? = false,
    var hasBuy: Boolean? = false,
    var isGuideItemEnter: GuideFlowEnter? = null
)
