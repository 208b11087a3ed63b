/*
 * Holds one coupon's display fields; type is 2 unless set.
 */
package com.talvovan.exam.entity

data class CouponItem(
    var id: String? = null,
    var name: String? = null,
    var price: String? = null,
    var expire: String? = null,
    var invalidTime: String? = null,
    var type: Int = 2,
)
