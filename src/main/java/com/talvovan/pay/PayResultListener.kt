/*
 * Callback contract for a payment outcome: success, failure with message, or cancel.
 */
package com.talvovan.pay

interface PayResultListener {

    fun onSuccess()

    fun onFailed(msg: String?)

    fun onCancel()
}
