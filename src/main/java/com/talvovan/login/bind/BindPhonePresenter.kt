/*
 * Empty presenter for BindPhoneFragment; all its behavior comes from BasePresenter.
 */
package com.talvovan.login.bind

import com.talvovan.base.mvp.BasePresenter

class BindPhonePresenter: BasePresenter<BindPhoneFragment>() {
}
