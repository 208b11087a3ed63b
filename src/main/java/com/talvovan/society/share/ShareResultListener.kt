/*
 * Callback for ShareHelper results; a failure carries the error message, which may be null.
 */
package com.talvovan.society.share

interface ShareResultListener{
    fun onSuccess()
    fun onCancel()
    fun onFailed(msg:String?)
}
