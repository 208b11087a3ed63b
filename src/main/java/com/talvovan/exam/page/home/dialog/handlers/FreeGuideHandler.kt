/*
 * Decides whether to show a product purchase guide as one step of the home page dialog chain, then
 * hands control to the next handler. The fragment is built lazily once, and its click action,
 * limit rules and dismiss behavior read the shared controller state. handleDialogShow registers a
 * one-time limit callback, then runs limitCheck, whose block shows the fragment with the
 * controller's product image, text and fragment manager. The limit path and the dismiss path both
 * end in nextStep, so the chain goes on whether or not the guide appears.
 */
package com.talvovan.exam.page.home.dialog.handlers

import com.talvovan.base.utils.moreThanZero
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.page.home.dialog.FreeGuideFragment
import com.talvovan.exam.page.home.dialog.manager.BaseHomeDialogHandler
import com.talvovan.web.utils.toH5CourseDetail

class FreeGuideHandler(priority: Int) : BaseHomeDialogHandler(priority) {

    private val freeGuideFragment by lazy {
        FreeGuideFragment().apply {

            // Opens the course detail page with the product id as a string (null when there is no
            // product), the current subject id and a fixed source label.
            onImgClickListener = {
                toH5CourseDetail(
                    controller.freeProductBean?.productId?.toString(),
                    controller.paramRequest.subjectId,
                    "商品购买引导弹窗"
                )

            }

            dialogLimit = DialogLimit.DialogLimitBuilder().tag("freeGuide")
                .anotherDay(true)
                .maxTimes(5)
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        // Returns true unless moreThanZero holds for the product id, which covers
                        // both a null product and a null id.
                        return !controller.freeProductBean?.productId.moreThanZero()
                    }

                    override fun name(): String = "productId"
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        // Returns true only after more than one resume with the flag unset; for
                        // example, resumeCount 2 with the flag false gives true.
                        return controller.resumeCount > 1
                                && !SpHelper.get("sp_key_current_free_product_need_flag", false)
                    }

                    override fun name(): String = "pageBack"

                })
                .create()

            setOnDismissListener {
                SpHelper.put("sp_key_current_free_product_need_flag", false)
                nextStep.invoke()
            }
        }

    }

    override fun handleDialogShow() {
        LOG.d(
            "DialogLimit",
            "start try freeGuide"
        )

        // The limit callback advances the chain when the guide is not shown; dismissing it resets
        // the flag and advances the chain.
        freeGuideFragment.limitListenOnce {
            nextStep.invoke()
        }.limitCheck {
            freeGuideFragment.show(
                controller.freeProductBean?.materialImage,
                controller.freeProductBean?.materialText,
                controller.paramRequest.fragmentManager
            )
        }
    }

}
