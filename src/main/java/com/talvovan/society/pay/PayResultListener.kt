/*
 * Callback through which the payment helpers report success, cancellation or failure.
 */
package com.talvovan.society.pay

interface PayResultListener {
    fun onSuccess()
    fun onCancel()
    fun onFailed(msg:String?)
}
