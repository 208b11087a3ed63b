/*
 * String constants for an order's trade states: awaiting payment, closed, paid successfully, or
 * payment failed.
 */
package com.talvovan.network.api.bean

const val TRADE_STATE_WAIT_BUYER_PAY = "WAIT_BUYER_PAY"//交易创建，等待买家付款
const val TRADE_STATE_TRADE_CLOSED = "TRADE_CLOSED"//未付款交易超时关闭，或支付完成后全额退款
const val TRADE_STATE_TRADE_SUCCESS = "TRADE_SUCCESS"//交易支付成功
const val TRADE_STATE_TRADE_ERROR = "TRADE_ERROR"//交易支付失败
