/*
 * Pairs an integer payment with an order id string in a mutable data class; neither field accepts
 * null.
 */
package com.talvovan.web.entity

data class PayData (
    var payment:Int,
    var orderId:String
)
