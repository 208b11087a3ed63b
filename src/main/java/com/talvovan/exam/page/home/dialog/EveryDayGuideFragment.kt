/*
 * Shows a dialog that points the user to daily practice, with a progress text of "0/" and a total.
 * show(total, fragmentManager) stores the total before showing, so initView can read it. The close
 * icon and the main button each dismiss the dialog, send practise_popup_click with a different
 * button_click value, and then call their own listener. A practise_popup_view event is sent each
 * time show is called.
 */
package com.talvovan.exam.page.home.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.utils.LOG
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class EveryDayGuideFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_every_day_guide

    private var ivClose: ImageView? = null
    private var tvBtn: TextView? = null
    private var tvProgress: TextView? = null

    /**
     * Internal, so code in the same module can assign these directly as well as through the
     * setters below.
     */
    internal var onCloseListener: (() -> Unit)? = null
    internal var onBtnSureListener: (() -> Unit)? = null

    /**
     * Null means the text falls back to 15.
     */
    private var total: Int? = null

    @SuppressLint("SetTextI18n")
    override fun initView(innerDialog: Dialog, view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvBtn = view.findViewById(R.id.tv_btn)
        tvProgress = view.findViewById(R.id.tv_progress)
        // The numerator is always 0, e.g. show(null, fm) gives "0/15" and show(20, fm) gives
        // "0/20".
        tvProgress?.text = "0/${total ?: 15}"

        ivClose?.setOnClickListener { v ->
            Tracker.onClick(v)
            this.dismiss()
            markPoint("practise_popup_click") {
                it.put("current_view_name", "首页")
                it.put("material_name", "引导每日一练")
                it.put("button_name", "立即刷题")
                it.put("button_click", "关闭按钮")
            }
            // Called after the event is sent; nothing happens if no listener was set.
            onCloseListener?.invoke()
        }
        tvBtn?.setOnClickListener { v ->
            Tracker.onClick(v)
            this.dismiss()
            markPoint("practise_popup_click") {
                it.put("current_view_name", "首页")
                it.put("material_name", "引导每日一练")
                it.put("button_name", "立即刷题")
                it.put("button_click", "立即刷题")
            }
            onBtnSureListener?.invoke()
        }
    }

    fun setOnBtnSureListener(listener: () -> Unit) {
        onBtnSureListener = listener
    }

    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    fun show(total: Int?, fragmentManager: FragmentManager) {
        // Must be set before super.show so that initView reads this value and not an older one.
        this.total = total
        LOG.d("DialogLimit", "everyDayGuide try show $total")
        super.show(fragmentManager)
        markPoint("practise_popup_view") {
            it.put("current_view_name", "首页")
            it.put("material_name", "引导每日一练")
            it.put("button_name", "立即刷题")
        }
    }
}
