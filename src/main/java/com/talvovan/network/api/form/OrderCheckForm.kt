/*
 * Wraps one read-only order_no that may be null and has no default.
 */
package com.talvovan.network.api.form

data class OrderCheckForm(
        val order_no: String?
)
