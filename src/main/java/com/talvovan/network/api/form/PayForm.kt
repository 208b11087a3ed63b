/*
 * Wraps one mutable order_no that, unlike OrderCheckForm's, cannot be null.
 */
package com.talvovan.network.api.form

data class PayForm(var order_no: String)
