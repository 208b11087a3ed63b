/*
 * Shows one of three chapter-guide dialogs on the home screen and reports its display and its
 * button clicks as analytics events. A caller picks the variant through show, which stores type
 * before showing; initView then reads that same type to choose the hint text and image, and
 * getMaterialName reads it again to label every event. The confirm button dismisses, logs, and
 * then runs the optional callback, while the close button only dismisses and logs.
 */
package com.talvovan.exam.page.home.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.fragment.app.FragmentManager
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPoint
import com.talvovan.base.utils.resString
import com.talvovan.base.weight.dialog.BaseDialogFragment
import com.talvovan.exam.R

class ChapterGuideFragment : BaseDialogFragment() {
    /**
     * Source retention only: lint checks the arguments callers pass, but any Int can still reach
     * type at runtime, which is why getMaterialName needs a fallback branch.
     */
    @IntDef(TYPE_DIALOG_1, TYPE_DIALOG_2, TYPE_DIALOG_3)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    companion object {
        const val TYPE_DIALOG_1 = 1
        const val TYPE_DIALOG_2 = 2
        const val TYPE_DIALOG_3 = 3
    }

    private var ivContent: ImageView? = null

    private var tvHint: TextView? = null

    private var tvBtn: TextView? = null

    private var ivClose: ImageView? = null

    /**
     * Internal, so module code can assign it directly as well as through setOnBtnSureListener;
     * while it is null, the confirm button only dismisses and logs.
     */
    internal var onBtnSureListener: (() -> Unit)? = null

    @Type
    private var type = TYPE_DIALOG_1

    override fun initView(innerDialog: Dialog, view: View) {
        ivContent = view.findViewById(R.id.iv_content)
        tvHint = view.findViewById(R.id.tv_hint)
        tvBtn = view.findViewById(R.id.tv_btn)
        ivClose = view.findViewById(R.id.iv_close)

        ivClose?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            markPoint("practise_popup_click"){
                it["current_view_name"] = "首页"
                it["material_name"] = getMaterialName()
                it["button_name"] = "去题库，开始突破"
                it["button_click"] = "关闭按钮"
            }
        }

        tvBtn?.setOnClickListener {
            Tracker.onClick(it)
            dismiss()
            markPoint("practise_popup_click"){
                it["current_view_name"] = "首页"
                it["material_name"] = getMaterialName()
                it["button_name"] = "去题库，开始突破"
                it["button_click"] = "去题库，开始突破"
            }
            onBtnSureListener?.invoke()
        }

        // There is no else branch, so a type outside the three constants leaves the hint and image
        // untouched.
        when (type) {
            TYPE_DIALOG_1 -> {
                tvHint?.text = resString(R.string.chapter_guide_line_1)
                ivContent?.setImageResource(R.mipmap.img_chapter_dialog_1)
            }
            TYPE_DIALOG_2 -> {
                tvHint?.text = resString(R.string.chapter_guide_line_2)
                ivContent?.setImageResource(R.mipmap.img_chapter_dialog_2)
            }
            TYPE_DIALOG_3 -> {
                tvHint?.text = resString(R.string.chapter_guide_line_3)
                ivContent?.setImageResource(R.mipmap.img_chapter_dialog_3)
            }
        }
    }

    fun setOnBtnSureListener(listener: () -> Unit) {
        this.onBtnSureListener = listener
    }

    /**
     * Assigns type before showing so that initView renders the chosen variant; the tag embeds the
     * type, so type 2 gives the tag chapter_guide_2.
     */
    fun show(@Type type: Int, fragmentManager: FragmentManager) {
        this.type = type
        show(fragmentManager, "chapter_guide_$type")
        markPoint("practise_popup_view"){
            it["current_view_name"] = "首页"
            it["material_name"] = getMaterialName()
            it["button_name"] = "去题库，开始突破"
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_chapter_guide

    /**
     * 弹窗素材名称
     */
    private fun getMaterialName(): String {
        // Maps type to the material label sent with every event; any value outside the three
        // constants yields be_null.
        return when(type){
            TYPE_DIALOG_1-> "引导考点精编(≤20%)"
            TYPE_DIALOG_2-> "引导考点精编(＞70%)"
            TYPE_DIALOG_3-> "引导考点精编(≤70%)"
            else-> "be_null"
        }
    }

}
