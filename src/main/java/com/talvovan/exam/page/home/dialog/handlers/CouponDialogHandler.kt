/*
 * Drives the coupon step of the home pop-up chain. A show dialog offers the coupons in
 * controller.coupons, and confirming it claims them through paramRequest.receiverCoupon before a
 * received dialog opens. The show dialog carries a DialogLimit keyed by student id, with
 * maxTimes(1) and one custom step that inspects the coupon list. Its dismiss listener advances the
 * chain with nextStep, and confirming the received dialog posts a page-change event after a short
 * delay.
 */
package com.talvovan.exam.page.home.dialog.handlers

import android.os.Handler
import com.talvovan.base.event.EVENT_CODE_HOME_CHANGE_PAGE
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.utils.LOG
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.page.home.dialog.CouponReceivedDialogFragment
import com.talvovan.exam.page.home.dialog.CouponShowDialogFragment
import com.talvovan.exam.page.home.dialog.manager.BaseHomeDialogHandler
import com.talvovan.exam.widget.CountDownCouponView
import com.talvovan.login.utils.userInfo

class CouponDialogHandler(priority: Int) : BaseHomeDialogHandler(priority) {
    private val couponShowDialogFragment by lazy {
        CouponShowDialogFragment().setOnSureListener {
            // The claim result is stored on controller first, and the countdown view is hidden and
            // reset. The received dialog then reads controller.receiverCoupons and falls back to
            // an empty list if it is null.
            controller.paramRequest.receiverCoupon {
                controller.receiverCoupons = it
                CountDownCouponView.hide()
                CountDownCouponView.updateSecond(-1)
                couponReceivedDialogFragment.show(
                    controller.receiverCoupons ?: ArrayList(), controller.paramRequest.fragmentManager
                )
            }
        }.apply {
            setOnDismissListener {
                nextStep()
            }
            dialogLimit = (DialogLimit.DialogLimitBuilder().tag("coupon_show_in_home")
                .uniqueKey(userInfo?.stu_id.toString())
                .maxTimes(1)
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun name(): String {
                        return "hasCouponData"
                    }

                    override fun beforeShow(): Boolean {
                        // Returns true when coupons is null or empty. For example, an empty list
                        // gives true and a list with one coupon gives false.
                        return controller.coupons.isNullOrEmpty()
                    }
                })
                .create())
        }
    }

    private val couponReceivedDialogFragment by lazy {
        CouponReceivedDialogFragment().apply {
            setOnSureListener {
                // Uses the looper of the current thread to post EVENT_CODE_HOME_CHANGE_PAGE with
                // argument 1 after 300 ms.
                Handler().postDelayed({
                    EventBusManager.post(EventMessage(EVENT_CODE_HOME_CHANGE_PAGE, 1))
                }, 300)
            }
            // The show dialog's dismiss has already handed on to the next pop-up.
        }
    }

    override fun handleDialogShow() {
        LOG.d("DialogLimit", "start try coupon")
        // Follows the same pattern as AfterTopicDialogHandler: nextStep is registered through
        // limitListenOnce, and the show runs inside limitCheck.
        couponShowDialogFragment.limitListenOnce {
            nextStep()
        }.limitCheck {
            couponShowDialogFragment.show(controller.coupons, controller.paramRequest.fragmentManager)
        }
    }

    fun showNewComerCouponDialog() {
        // Shows the coupon dialog directly, without going through limitListenOnce or limitCheck as
        // handleDialogShow does.
        couponShowDialogFragment.show(controller.coupons, controller.paramRequest.fragmentManager)
    }
}
