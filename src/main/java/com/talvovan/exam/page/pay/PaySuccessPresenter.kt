/*
 * Presenter for the payment result screen; it adds nothing to BasePresenter.
 */
package com.talvovan.exam.page.pay

import com.talvovan.base.mvp.BasePresenter

class PaySuccessPresenter : BasePresenter<PaySuccessActivity>() {
}
