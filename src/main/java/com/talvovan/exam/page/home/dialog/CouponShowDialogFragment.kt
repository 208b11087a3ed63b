/*
 * Shows a full-screen dialog for one new-user coupon and reports its views and clicks through
 * markPoint. Callers set the sure listener and then call show(couponList, fragmentManager), which
 * keeps the first coupon before showing; initView later reads that coupon once to fill the name,
 * price and unit views. Tapping the image dismisses the dialog and runs the sure listener. Tapping
 * close dismisses it and then calls CountDownCouponView.show().
 */
package com.talvovan.exam.page.home.dialog

import android.app.Dialog
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.utils.formatPricePoint
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.widget.CountDownCouponView

class CouponShowDialogFragment : BaseDialogFragment() {
    override fun getLayoutId() = R.layout.dialog_coupon_show

    /**
     * Assigned only in show(couponList, ...); if the list is null or empty it keeps its earlier
     * value (null on a new instance), so the views get null text and "be_null" is sent as the id.
     */
    private var couponItem: CouponItem? = null

    private var tvCouponName: TextView? = null
    private var tvPrice: TextView? = null
    private var tvFlag: TextView? = null
    private var ivClose: ImageView? = null
    private var ivImage: ImageView? = null

    private var onSureListener: (() -> Unit)? = null

    override fun initView(innerDialog: Dialog, view: View) {
        val window: Window? = innerDialog.window
        window?.setWindowAnimations(R.style.newcomer_anim) //添加动画


        tvCouponName = view.findViewById<View>(R.id.tv_coupon_name) as TextView
        tvPrice = view.findViewById<View>(R.id.tv_price) as TextView
        tvFlag = view.findViewById<View>(R.id.tv_flag) as TextView
        ivClose = view.findViewById<View>(R.id.iv_close) as ImageView
        ivImage = view.findViewById<View>(R.id.iv_image) as ImageView

        // Read once while the view is built, so a later change to couponItem does not refresh
        // these views; the price is passed through formatPricePoint with 2.
        tvPrice?.text = couponItem?.price?.formatPricePoint(2)
        tvCouponName?.text = couponItem?.name
        // Type 1 shows "折"; any other type, including a null item, shows "元".
        if (couponItem?.type == 1) {
            tvFlag?.text = "折"
        } else {
            tvFlag?.text = "元"
        }

        ivImage?.setOnClickListener { v ->
            Tracker.onClick(v)
            // dismissAllowingStateLoss does not throw if the host state was already saved; the
            // listener runs after the dismiss request.
            dismissAllowingStateLoss()
            onSureListener?.invoke()
            markPoint("coupons_click") {
                it.put("current_view_name", "首页")
                it.put("material_name", "新人优惠券-立即领取")
                it.put("coupons_ID", couponItem?.id ?: "be_null")
                it.put("button_name", "立即领取")
                it.put("button_click", "立即领取")
            }
        }

        // Close does not run onSureListener; the close event differs from the image event only in
        // button_click.
        ivClose?.setOnClickListener { v ->
            Tracker.onClick(v)
            dismissAllowingStateLoss()
            markPoint("coupons_click") {
                it.put("current_view_name", "首页")
                it.put("material_name", "新人优惠券-立即领取")
                it.put("coupons_ID", couponItem?.id ?: "be_null")
                it.put("button_name", "立即领取")
                it.put("button_click", "关闭按钮")
            }
            CountDownCouponView.show()
        }
    }

    /**
     * Returns this so the call can be chained before show.
     */
    fun setOnSureListener(listener: () -> Unit): CouponShowDialogFragment {
        onSureListener = listener
        return this
    }

    fun show(couponList: ArrayList<CouponItem>?, fragmentManager: FragmentManager) {
        // Only the first coupon is used, e.g. a list of three shows its element 0.
        if (!couponList.isNullOrEmpty()) {
            this.couponItem = couponList.first()
        }
        show(fragmentManager)
        // Sent right after show is requested, whether or not the dialog is then displayed.
        markPoint("coupons_view") {
            it.put("current_view_name", "首页")
            it.put("material_name", "新人优惠券-立即领取")
            it.put("coupons_ID", couponItem?.id ?: "be_null")
        }
    }

    override fun isFullScreen(): Boolean {
        return true
    }
}
