/*
 * Empty presenter that types BasePresenter to CanvasTestActivity, adding no behaviour.
 */
package com.talvovan.exam.page.test

import com.talvovan.base.mvp.BasePresenter

class CanvasTestPresenter : BasePresenter<CanvasTestActivity>()
