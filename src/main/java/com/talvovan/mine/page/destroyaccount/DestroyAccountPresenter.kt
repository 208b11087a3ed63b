/*
 * Sends the account-closing request through AuthApi.destroyAccount with a DestroyAccountForm. The
 * outcome becomes a toast plus a Boolean callback for the activity.
 */
package com.talvovan.mine.page.destroyaccount

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.form.DestroyAccountForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class DestroyAccountPresenter : BasePresenter<DestroyAccountActivity>() {
  fun submit(reason: String, contact: String, callback: (Boolean) -> Unit) {
    HttpHelper.create(AuthApi::class.java).destroyAccount(
        DestroyAccountForm(reason, contact)).bindRequest(this, {
      showToast("提交成功")
      callback.invoke(true)
    }, { msg, code ->
      msg?.let {
        showToast(it)
      }
      callback.invoke(false)
      LOG.e("DestroyAccountPresenter submit failed : $code $msg")
    }, null, false)
  }
}
