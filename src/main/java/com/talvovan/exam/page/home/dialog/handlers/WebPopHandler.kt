/*
 * Shows a web page dialog on the home page when the controller supplies a URL, as one step of the
 * dialog chain. The lazily built WebViewDialogFragment keeps its limit state keyed by the current
 * user, and its dismiss listener advances the chain. handleDialogShow goes straight to nextStep
 * when there is no URL. Otherwise it registers nextStep as the one-time limit callback and shows
 * the page inside limitCheck.
 */
package com.talvovan.exam.page.home.dialog.handlers

import com.talvovan.base.utils.LOG
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.page.home.dialog.manager.BaseHomeDialogHandler
import com.talvovan.login.utils.getUserInfo
import com.talvovan.web.WebViewDialogFragment

class WebPopHandler(priority: Int) :
    BaseHomeDialogHandler(priority) {

    private val webPopDialogFragment by lazy {
        WebViewDialogFragment().apply {
            dialogLimit =
                DialogLimit.DialogLimitBuilder().tag("web_pop_in_home")
                    .uniqueKey(getUserInfo()?.stu_id.toString())
                    .firstLimit(true)
                    .addCustomLimit(object : DialogLimit.StepLimit {
                        override fun beforeShow(): Boolean {
                            return controller.resumeCount > 1
                        }

                        override fun name(): String = "resumeCount"
                    })
                    .create()

            setOnDismissListener {
                nextStep.invoke()
            }
        }
    }

    override fun handleDialogShow() {
        LOG.d(
            "DialogLimit",
            "start try web pop url:${controller.webPopUrl}"
        )
        if (controller.webPopUrl.isNullOrEmpty()) {
            nextStep.invoke()
            return
        }

        webPopDialogFragment.limitListenOnce {
            nextStep.invoke()
        }.limitCheck {
            // The non-null assertion depends on the null-or-empty check above returning early.
            webPopDialogFragment.show(controller.webPopUrl!!, controller.paramRequest.fragmentManager)
        }

    }

}
