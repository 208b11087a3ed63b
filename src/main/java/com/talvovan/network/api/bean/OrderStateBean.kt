/*
 * Holds an order's state message and trade state; either may be null.
 */
package com.talvovan.network.api.bean

data class OrderStateBean(var stateMsg: String?, var tradeState: String?)
