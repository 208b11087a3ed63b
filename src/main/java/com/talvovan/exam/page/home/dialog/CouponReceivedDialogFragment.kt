/*
 * Displays a full-screen dialog listing newly received new-user coupons and logs view and click
 * events that carry the coupon ids. show copies the coupons into couponList, which is the same
 * list instance the lazily built adapter renders, and records their ids in couponsId for every
 * event. initView binds the views, sets the title and bottom spacing from the list size, and wires
 * both buttons. Only the confirm button runs the callback given to setOnSureListener.
 */
package com.talvovan.exam.page.home.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.SafeLinearLayoutManager
import com.talvovan.base.utils.dip2px
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R
import com.talvovan.exam.entity.CouponItem
import com.talvovan.exam.page.home.adapter.CouponReceivedItemAdapter

class CouponReceivedDialogFragment : BaseDialogFragment() {

    /**
     * Refilled in place by show and never reassigned, because the adapter holds this exact list
     * instance.
     */
    private val couponList = arrayListOf<CouponItem>()

    /**
     * Holds each coupon's id in list order and is cleared on every show, so ids do not pile up
     * across calls; it is serialized to JSON for the coupons_ID field.
     */
    private val couponsId = arrayListOf<String?>()

    /**
     * Built on first access and cached after that; if context is null at that moment, the cached
     * value stays null and the RecyclerView gets no adapter.
     */
    private val couponItemAdapterDelegate = lazy {
        context?.let {
            CouponReceivedItemAdapter(it, couponList)
        }
    }

    private var tvTitle: TextView? = null

    private var rvCoupon: RecyclerView? = null

    private var coverShadow: View? = null

    private var paddingBottom: View? = null

    private var tvBtn: TextView? = null

    private var ivClose: ImageView? = null

    private var onSureListener: (() -> Unit)? = null

    @SuppressLint("SetTextI18n")
    override fun initView(innerDialog: Dialog, view: View) {
        tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        rvCoupon = view.findViewById<View>(R.id.rv_coupon) as RecyclerView
        coverShadow = view.findViewById<View>(R.id.cover_shadow) as View
        paddingBottom = view.findViewById<View>(R.id.padding_bottom) as View
        tvBtn = view.findViewById<View>(R.id.tv_btn) as TextView
        ivClose = view.findViewById<View>(R.id.iv_close) as ImageView

        rvCoupon?.layoutManager = SafeLinearLayoutManager(context)
        rvCoupon?.adapter = getCouponItemAdapter()

        // For example, 5 coupons gives a title that starts with 5 and a 75dp spacer, 2 coupons
        // gives a 112dp spacer, and an empty list uses the title with no count.
        if (couponList.size > 0) {
            tvTitle?.text = couponList.size.toString() + "张新人优惠券已入帐"
            if (couponList.size > 3) {
                paddingBottom?.layoutParams?.height = 75F.dip2px().toInt()
            } else {
                paddingBottom?.layoutParams?.height = 112F.dip2px().toInt()
            }
        } else {
            tvTitle?.text = "新人优惠券已入帐"
        }

        // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state has
        // been saved; the callback runs after the dismissal and before the event is logged.
        tvBtn?.setOnClickListener {
            Tracker.onClick(it)
            dismissAllowingStateLoss()
            onSureListener?.invoke()
            markPoint("coupons_click"){
                it["current_view_name"] = "首页"
                it["material_name"] = "新人优惠券-立即使用"
                it["coupons_ID"] = couponsId.toJsonStr()
                it["button_name"] = "立即使用"
                it["button_click"] = "立即使用"
            }
        }

        ivClose?.setOnClickListener {
            Tracker.onClick(it)
            dismissAllowingStateLoss()
            markPoint("coupons_click"){
                it["current_view_name"] = "首页"
                it["material_name"] = "新人优惠券-立即使用"
                it["coupons_ID"] = couponsId.toJsonStr()
                it["button_name"] = "立即使用"
                it["button_click"] = "关闭按钮"
            }
        }
    }

    /**
     * Returns this so the listener can be set in the same chain as the show call.
     */
    fun setOnSureListener(listener: () -> Unit): CouponReceivedDialogFragment {
        this.onSureListener = listener
        return this
    }

    /**
     * 显示优惠卷领取弹窗
     */
    fun show(couponList: ArrayList<CouponItem>, fragmentManager: FragmentManager) {
        // The copy must finish before show, because initView reads couponList when it builds the
        // view.
        this.couponList.clear()
        this.couponList.addAll(couponList)
        show(fragmentManager)

        couponsId.clear()
        couponList.forEach {
            couponsId.add(it.id)
        }
        markPoint("coupons_view"){
            it["current_view_name"] = "首页"
            it["material_name"] = "新人优惠券-立即使用"
            it["coupons_ID"] = couponsId.toJsonStr()
        }
    }

    private fun getCouponItemAdapter() = couponItemAdapterDelegate.value

    override fun isFullScreen(): Boolean = true

    override fun getLayoutId() = R.layout.dialog_coupon_received
}
