/*
 * Holds the display fields for one order; price defaults to the string "0" and date to null.
 */
package com.talvovan.exam.entity

data class OrderItem(
    var name: String? = "",
    var date: String? = null,
    var desc: String? = null,
    var price: String? = "0"
)
