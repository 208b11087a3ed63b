/*
 * Mutable record with all-nullable, non-defaulted fields, so every constructor argument must be
 * supplied, even null.
 */
package com.talvovan.network.api.bean

data class CouponBean(
    var amount: Int?,
    var coupon_desc: String?,
    var created_at: String?,
    var discount: Int?,
    var expire: String?,
    var id: Int?,
    var is_valid: Int?,
    var name: String?,
    var type: Int?,
    var updated_at: String?,
    var invalid_time: String?
)
