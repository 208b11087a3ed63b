/*
 * Presenter tied to WrongBookActivity; adds nothing to BasePresenter.
 */
package com.talvovan.exam.page.wrongbook

import com.talvovan.base.mvp.BasePresenter

class WrongBookPresenter : BasePresenter<WrongBookActivity>() {
}
