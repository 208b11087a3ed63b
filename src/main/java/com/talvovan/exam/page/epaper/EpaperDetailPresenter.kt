/*
 * Presenter for EpaperDetailActivity with no behaviour beyond BasePresenter.
 */
package com.talvovan.exam.page.epaper

import com.talvovan.base.mvp.BasePresenter

class EpaperDetailPresenter : BasePresenter<EpaperDetailActivity>() {

}
