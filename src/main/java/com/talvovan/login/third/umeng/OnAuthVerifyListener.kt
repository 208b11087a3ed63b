/*
 * Reports the token outcome: token string, failing UMTokenRet, or user cancel.
 */
package com.talvovan.login.third.umeng

import com.umeng.umverify.model.UMTokenRet

interface OnAuthVerifyListener {

    fun onGetTokenSuccess(token: String)

    fun onGetTokenFail(umTokenRet:UMTokenRet)

    fun onUserCancel()
}
