/*
 * Holds one order's time, product details and price, all as nullable strings.
 */
package com.talvovan.network.api.bean

data class OrderBean(
    var orderTime: String?,
    var productDesc: String?,
    var productId: String?,
    var productName: String?,
    var totalPrice: String?
)
