/*
 * Shows a dialog with a teacher's details and three buttons. Callers register callbacks with
 * listenExit and listenWant, which return the fragment so calls can be chained, then call show
 * with the page info and currentWx. Those values are stored before the fragment is shown, so
 * initView, which runs later, can bind them through fillUI. Close only dismisses, exit dismisses
 * and then runs the exit callback, and get dismisses and then either shows a toast or runs the
 * want callback.
 */
package com.talvovan.exam.page.drainage.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.runtime.DrainagePageInfo
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

/**
 * 招呼老师祝福弹窗
 */
class GuidePrayDialogFragment : BaseDialogFragment() {

    /**
     * Both are set only by show(info, wx, fm) and are read once in initView, so changing them
     * after the dialog is up does not refresh the views.
     */
    private var currentWx: String? = null
    private var currentInfo: DrainagePageInfo? = null
    /**
     * These stay null until listenExit or listenWant is called, and the click handlers invoke them
     * with ?. so an unset listener is simply skipped.
     */
    private var exitListener : (()->Unit)? = null
    private var wantListener : (()->Unit)? = null
    private var ivClose: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvMaterialDesc: TextView? = null
    private var ivMaterial: ImageView? = null
    private var clDialog1: ConstraintLayout? = null
    private var ivAvatar: ImageView? = null
    private var tvTeacherName: TextView? = null
    private var ivTeacherWx: ImageView? = null
    private var tvTeacherWx: TextView? = null
    private var tvExit: TextView? = null
    private var tvGet: TextView? = null
    private var llBtn: LinearLayout? = null
    private var clDialog2: ConstraintLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_guide_pray
    }

    /**
     * A null info or null fields set null text and pass null to loadImage, which leaves the
     * teacher views empty.
     */
    private fun fillUI(currentInfo: DrainagePageInfo?) {
        // 填充老师信息
        tvTeacherWx?.text = currentInfo?.teacherWx
        tvTeacherName?.text = currentInfo?.teacherNick
        ivAvatar?.loadImage(currentInfo?.teacherAvatar)
    }

    override fun initView(innerDialog: Dialog, view : View) {
        ivClose = view.findViewById(R.id.iv_close)
        tvTitle = view.findViewById(R.id.tv_title)
        tvMaterialDesc = view.findViewById(R.id.tv_material_desc)
        ivMaterial = view.findViewById(R.id.iv_material)
        clDialog1 = view.findViewById(R.id.cl_dialog_1)
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvTeacherName = view.findViewById(R.id.tv_teacher_name)
        ivTeacherWx = view.findViewById(R.id.iv_teacher_wx)
        tvTeacherWx = view.findViewById(R.id.tv_teacher_wx)
        tvExit = view.findViewById(R.id.tv_exit)
        tvGet = view.findViewById(R.id.tv_get)
        llBtn = view.findViewById(R.id.ll_btn)
        clDialog2 = view.findViewById(R.id.cl_dialog_2)
        ivClose?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
        }
        tvExit?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            exitListener?.invoke()
        }
        // The dialog is dismissed before the check, so with an empty currentWx the toast ("please
        // enter your WeChat ID first") appears after the dialog is gone, and wantListener runs
        // only for a non-empty value.
        tvGet?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            if (currentWx.isNullOrEmpty())
                showToast("请先填写您的微信号")
            else wantListener?.invoke()
        }
        fillUI(currentInfo)
    }

    fun listenExit(listener: ()->Unit) : GuidePrayDialogFragment {
        this.exitListener = listener
        return this
    }

    fun listenWant(listener: ()->Unit) : GuidePrayDialogFragment {
        this.wantListener = listener
        return this
    }

    fun show(currentInfo: DrainagePageInfo?, currentWx: String?, supportFragmentManager: FragmentManager) {
        this.currentWx = currentWx
        this.currentInfo = currentInfo
        show(supportFragmentManager, "guide_pray")
    }
}
