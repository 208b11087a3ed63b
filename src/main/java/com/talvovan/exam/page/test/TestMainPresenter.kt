/*
 * Empty presenter that types BasePresenter to TestMainActivity, adding no behaviour.
 */
package com.talvovan.exam.page.test

import com.talvovan.base.mvp.BasePresenter

class TestMainPresenter : BasePresenter<TestMainActivity>()
