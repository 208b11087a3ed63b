/*
 * Shows a dialog with a teacher's WeChat id, nickname and avatar, then hands off to a jump action
 * when the user taps the button or a countdown runs out. show stores the entry parameters and the
 * page info, shows the fragment and starts the countdown. initView wires the listeners and fills
 * the views from the stored info. The GlobalTimer runnable decrements the counter on each tick,
 * and every dismissal removes it. Each exit records a cooperation_detail_popup_click event with a
 * different button_click value.
 */
package com.talvovan.exam.page.drainage.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.runtime.DrainageEnter
import com.talvovan.base.runtime.DrainagePageInfo
import com.talvovan.base.utils.GlobalTimer
import com.talvovan.base.utils.loadImage
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R
import com.talvovan.login.utils.getUserInfo

class CommitWxDialogFragment : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.dialog_commit_wx

    private var ivClose: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvCountDown: TextView? = null
    private var llCountDown: LinearLayout? = null
    private var ivAvatar: ImageView? = null
    private var tvTeacherName: TextView? = null
    private var tvTeacherWx: TextView? = null
    private var ivTeacherWx: ImageView? = null
    private var tvBtn: TextView? = null
    private var clDialog: ConstraintLayout? = null

    /**
     * Only show() sets these fields, and both initView and the analytics events read them. If the
     * dialog is shown through plain show(manager, tag), they stay null and the events send
     * "be_null".
     */
    private var currentInfo: DrainagePageInfo? = null
    private var btnParam: DrainageEnter? = null

    override fun initView(innerDialog: Dialog, view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvTeacherName = view.findViewById(R.id.tv_teacher_name)
        ivTeacherWx = view.findViewById(R.id.iv_teacher_wx)
        tvTeacherWx = view.findViewById(R.id.tv_teacher_wx)
        tvCountDown = view.findViewById(R.id.tv_count_down)
        llCountDown = view.findViewById(R.id.ll_count_down)
        tvBtn = view.findViewById(R.id.tv_btn)
        clDialog = view.findViewById(R.id.cl_dialog)

        ivClose?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            markPoint("cooperation_detail_popup_click") {
                it.put("material_id", btnParam?.bannerId ?: "be_null")
                it.put("teacher_wechat", currentInfo?.teacherWx ?: "be_null")
                // is_rebuy falls back to false when no user info is available.
                it.put("is_rebuy", getUserInfo()?.hasBought ?: false)
                it.put("current_view_name", "合作引流页")
                it.put("button_click", "右上角取消按钮")
            }
        }
        tvBtn?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            // The dialog is dismissed before the jump callback runs. If listenJumpWx was never
            // called, the listener is null and the tap only closes the dialog.
            onJumpListener?.invoke()
            markPoint("cooperation_detail_popup_click") {
                it.put("material_id", btnParam?.bannerId ?: "be_null")
                it.put("teacher_wechat", currentInfo?.teacherWx ?: "be_null")
                it.put("is_rebuy", getUserInfo()?.hasBought ?: false)
                it.put("current_view_name", "合作引流页")
                it.put("button_click", "添加好友立即领")
            }
        }
        fillUI(currentInfo)
    }

    /**
     * Each show resets the counter to countDownStart. The first tick then shows 4s, and the fifth
     * tick reaches 0 and triggers the automatic jump.
     */
    private val countDownStart = 5
    private var countDown = countDownStart

    @SuppressLint("SetTextI18n")
    private val timer = Runnable {
        countDown -= 1
        // The counter is clamped at 0 so a late tick cannot show a negative value.
        // dismissAllowingStateLoss is used because a tick can arrive after the host has saved its
        // state, and a plain dismiss would then throw.
        if (countDown <= 0) {
            countDown = 0
            dismissAllowingStateLoss()
            onJumpListener?.invoke()
            markPoint("cooperation_detail_popup_click") {
                it.put("material_id", btnParam?.bannerId ?: "be_null")
                it.put("teacher_wechat", currentInfo?.teacherWx ?: "be_null")
                it.put("is_rebuy", getUserInfo()?.hasBought ?: false)
                it.put("current_view_name", "合作引流页")
                it.put("button_click", "自动跳转")
            }
        }
        // This also runs on the final tick, so 0s is displayed while the dialog closes.
        tvCountDown?.text = "${countDown}s"
    }

    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        countDown = countDownStart
        tvCountDown?.text = "${countDown}s"
        GlobalTimer.add(timer)
    }

    private fun endCountDown() {
        GlobalTimer.remove(timer)
    }

    private fun fillUI(currentInfo: DrainagePageInfo?) {
        tvTeacherWx?.text = currentInfo?.teacherWx
        tvTeacherName?.text = currentInfo?.teacherNick
        ivAvatar?.loadImage(currentInfo?.teacherAvatar)
    }

    private var onJumpListener: (() -> Unit)? = null

    /**
     * Returns this so the listener can be chained before show().
     */
    fun listenJumpWx(listener: () -> Unit): CommitWxDialogFragment {
        onJumpListener = listener
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Removing the runnable here stops further ticks on every dismissal path, including the
        // one the countdown triggers itself.
        endCountDown()
        super.onDismiss(dialog)
    }

    fun show(
        btnParam: DrainageEnter,
        currentInfo: DrainagePageInfo?,
        supportFragmentManager: FragmentManager
    ) {
        this.btnParam = btnParam
        this.currentInfo = currentInfo
        show(supportFragmentManager, "commit_wx")
        startCountDown()
    }

}
