/*
 * Pairs a CouponBean list with valid_time; neither field has a default.
 */
package com.talvovan.network.api.bean

data class CouponListBean(
    var coupons: List<CouponBean>?,
    var valid_time: Long?
)
