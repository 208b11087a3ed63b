/*
 * Offers the daily-practice guide dialog as one step of the home page dialog chain. A lazily built
 * EveryDayGuideFragment carries a confirm action that sends the user to daily work through the
 * controller, a close action that advances the chain, and a limit configuration that reads
 * controller state. handleDialogShow registers nextStep as the one-time limit callback and,
 * through limitCheck, shows the fragment with the controller's daily topic count.
 */
package com.talvovan.exam.page.home.dialog.handlers

import com.talvovan.base.utils.LOG
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.page.home.dialog.EveryDayGuideFragment
import com.talvovan.exam.page.home.dialog.manager.BaseHomeDialogHandler

class MeiriDialogHandler(priority: Int) :
    BaseHomeDialogHandler(priority) {

    private val everyDayGuideFragment by lazy {
        EveryDayGuideFragment().apply {
            onBtnSureListener = {
                controller.toWorkEveryDay()
            }

            onCloseListener = {
                nextStep.invoke()
            }

            dialogLimit =
                DialogLimit.DialogLimitBuilder().tag("everyDay")
                    .anotherDay(true)
                    .maxTimes(3)
                    .addCustomLimit(object : DialogLimit.StepLimit {
                        override fun beforeShow(): Boolean {
                            // Returns true when the controller reports the daily feature as
                            // disabled.
                            return !controller.everyDayEnable
                        }

                        override fun name(): String = "menuEnable"
                    })
                    .addCustomLimit(object : DialogLimit.StepLimit {
                        override fun beforeShow(): Boolean {
                            // Returns true only before the first resume, while resumeCount is
                            // still 0.
                            return controller.resumeCount == 0
                        }

                        override fun name(): String = "resumeCount"
                    })
                    .create()
        }
    }

    override fun handleDialogShow() {
        LOG.d("DialogLimit", "start try meiri")
        everyDayGuideFragment.limitListenOnce {
            nextStep.invoke()
        }.limitCheck {
            everyDayGuideFragment.show(
                controller.everyDayTopicNumber,
                controller.paramRequest.fragmentManager
            )
        }

    }

}
