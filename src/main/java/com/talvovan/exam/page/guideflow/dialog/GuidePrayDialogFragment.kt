/*
 * A two-state guide dialog shows a teacher's name, avatar and Wx handle, and reports the user's
 * choice through callbacks. Callers register callbacks with listenExit and listenWant, then call
 * show(info, wx, manager). show stores the info and wx before displaying the dialog, so initView
 * can read them when it binds the views, wires the clicks and fills the teacher fields. The close
 * icon and the exit button both dismiss the dialog, but only the exit button calls back. The get
 * button checks the stored wx before it calls the want callback.
 */
package com.talvovan.exam.page.guideflow.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R
import com.talvovan.exam.entity.GuideFlowInfo

class GuidePrayDialogFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.dialog_guide_pray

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


    private var exitListener: (() -> Unit)? = null
    private var wantListener: (() -> Unit)? = null

    private var currentWx: String? = null
    private var currentInfo: GuideFlowInfo? = null


    /**
     * Copies three fields from the info into the views; a null info passes null text to both
     * labels and a null source to loadImage.
     */
    private fun fillUI(currentInfo: GuideFlowInfo?) {
        tvTeacherWx?.text = currentInfo?.teacherWx
        tvTeacherName?.text = currentInfo?.teacherNick
        ivAvatar?.loadImage(currentInfo?.teacherAvatar)
    }

    override fun initView(innerDialog: Dialog, view: View) {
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
            dismiss()
        }


        // Unlike ivClose, this dismisses and then notifies exitListener, so the caller can tell a
        // deliberate exit from a plain close.
        tvExit?.setOnClickListener {
            dismiss()
            exitListener?.invoke()
        }

        // The dialog is dismissed in both branches; wantListener fires only when the wx passed to
        // show is non-null and non-empty, otherwise a toast is shown instead.
        tvGet?.setOnClickListener {
            dismiss()
            if (currentWx.isNullOrEmpty()) {
                showToast("\u8bf7\u5148\u586b\u5199\u60a8\u7684\u5fae\u4fe1\u53f7")
            } else {
                wantListener?.invoke()
            }
        }


        // Runs after the views are bound so the fill finds non-null views; it uses whatever
        // currentInfo show stored.
        fillUI(currentInfo)


    }

    /**
     * apply returns this fragment, so calls chain, for example listenExit { }.listenWant {
     * }.show(info, wx, fm).
     */
    fun listenExit(listener: () -> Unit) = apply {
        exitListener = listener
    }

    fun listenWant(listener: () -> Unit) = apply {
        wantListener = listener
    }

    /**
     * Assigns the fields before calling the FragmentManager show, because initView reads
     * currentInfo and the get click reads currentWx; "guide_pray" is the fragment tag.
     */
    fun show(currentInfo: GuideFlowInfo?, currentWx: String?, supportFragmentManager: FragmentManager) {
        this.currentWx = currentWx
        this.currentInfo = currentInfo
        show(supportFragmentManager, "guide_pray")
    }

}
