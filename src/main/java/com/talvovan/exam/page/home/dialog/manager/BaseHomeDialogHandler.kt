/*
 * Runs one step of an asynchronous home-dialog chain: handle stores the controller and the `over`
 * callback, then calls the subclass's handleDialogShow, which can use nextStep to continue.
 */
package com.talvovan.exam.page.home.dialog.manager

import com.talvovan.base.utils.patterns.ChainOfResponsibilityHelper

/**
 * 弹窗处理基类
 */
abstract class BaseHomeDialogHandler(priority: Int) :
    ChainOfResponsibilityHelper.AsyncConcreteHandler<HomeDialogController>(priority) {

    lateinit var controller: HomeDialogController
    lateinit var nextStep: () -> Unit

    override fun handle(request: HomeDialogController?, over: () -> Unit) {
        // A null request skips this step at once, leaving controller and nextStep unset.
        if (request == null) {
            over.invoke()
            return
        }
        controller = request
        nextStep = over
        handleDialogShow()
    }

    abstract fun handleDialogShow()
}
