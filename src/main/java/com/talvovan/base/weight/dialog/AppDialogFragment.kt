/*
 * Builds a simple prompt dialog whose title, message, one or two buttons and close icon are
 * configured through chained setters that only record values in a Param holder. The base class's
 * onCreateDialog calls initView, which looks up the views and then runs build to apply every
 * stored value at once. Setters must therefore be called before the dialog is created, typically
 * before show; values set later are not copied to the views. Each button click reports to Tracker,
 * dismisses the dialog and then runs the matching Runnable.
 */
package com.talvovan.base.weight.dialog

import android.app.Dialog
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.applog.tracker.Tracker
import com.talvovan.base.R
import com.talvovan.base.utils.marginDP
import com.talvovan.base.utils.resColor

/**
 * When ltr is true the dialog_prompt layout is inflated, otherwise dialog_simple.
 */
class AppDialogFragment(val ltr: Boolean = false) : BaseDialogFragment() {

    inner class Param {
        var title: String? = null
        var content: String? = null
        var contentSpan: SpannableString? = null
        var left: String? = null
        var right: String? = null
        var showClose = false
        var rightBold = false
        var contentBold = false
        var cancelable = false
        /**
         * Nullable on purpose: only an exact true keeps the layout's minimum height, so both false
         * and null clear it in build.
         */
        var limitMiniHeight: Boolean? = true

        var gravity = Gravity.CENTER
        var rightRunnable: Runnable? = null
        var leftRunnable: Runnable? = null
    }

    /**
     * Holds every configured value until build reads it; the view fields below stay null until
     * initView runs.
     */
    private val param = Param()
    var tvTitle: TextView? = null
    var tvContent: TextView? = null
    var tvSecond: TextView? = null
    var tvFirst: TextView? = null
    var ivClose: ImageView? = null
    var layoutContent: FrameLayout? = null

    override fun getLayoutId() =
            if (ltr) R.layout.dialog_prompt else R.layout.dialog_simple

    override fun initView(innerDialog: Dialog, view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        tvSecond = view.findViewById(R.id.tv_second)
        tvFirst = view.findViewById(R.id.tv_first)
        ivClose = view.findViewById(R.id.iv_close)
        layoutContent = view.findViewById(R.id.layout_content)
        // Must follow the findViewById calls, since build writes through the view fields they
        // fill.
        build(innerDialog)
    }

    private fun build(innerDialog: Dialog) {
        if (param.limitMiniHeight != true) {
            layoutContent?.minimumHeight = 0
        }
        // An empty or null title hides the title view, drops the minimum height and gives the
        // content fixed margins instead.
        if (TextUtils.isEmpty(param.title)) {
            tvTitle?.visibility = View.GONE
            layoutContent?.minimumHeight = 0
            tvContent?.marginDP(24f, 39f, 24f, 43f)
        } else {
            tvTitle?.text = param.title
            tvTitle?.visibility = View.VISIBLE
        }
        // A non-null contentSpan wins over content, and contentBold is applied only to the plain
        // text branch.
        if (param.contentSpan == null) {
            tvContent?.text = param.content
            tvContent?.paint?.isFakeBoldText = param.contentBold
            tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        } else {
            tvContent?.text = param.contentSpan
            // LinkMovementMethod makes clickable spans respond; the transparent highlight hides
            // the press tint on a tapped link.
            tvContent?.highlightColor = resColor(android.R.color.transparent)
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
        }
        tvContent?.gravity = param.gravity
        // The left button is shown only when its text is non-empty, and only then gets a click
        // listener.
        if (TextUtils.isEmpty(param.left)) {
            tvSecond!!.visibility = View.GONE
        } else {
            tvSecond!!.text = param.left
            tvSecond!!.visibility = View.VISIBLE
            tvSecond?.setOnClickListener { view ->
                Tracker.onClick(view)
                // Dismissal happens before the Runnable, so the callback runs with the dialog
                // already closing.
                dismiss()
                param.leftRunnable?.run()
            }
        }
        // The right button is always visible and clickable; with no text set it shows empty.
        tvFirst?.text = param.right
        tvFirst?.setOnClickListener { view ->
            Tracker.onClick(view)
            dismiss()
            param.rightRunnable?.run()
        }
        if (param.showClose) {
            ivClose?.visibility = View.VISIBLE
            ivClose?.setOnClickListener { view ->
                Tracker.onClick(view)
                dismiss()
            }
        } else {
            ivClose?.visibility = View.GONE
        }
        tvFirst?.paint?.isFakeBoldText = param.rightBold
        // Applied to both the Dialog and the fragment; this runs after the base class sets
        // isCancelable to true, so this value wins.
        innerDialog.setCancelable(param.cancelable)
        innerDialog.setCanceledOnTouchOutside(param.cancelable)
        isCancelable = param.cancelable
    }

    fun title(title: String?): AppDialogFragment {
        param.title = title
        return this
    }

    fun content(content: String?): AppDialogFragment {
        param.content = content
        return this
    }

    fun contentSpan(contentSpan: SpannableString?): AppDialogFragment {
        param.contentSpan = contentSpan
        return this
    }

    fun contentGravity(gravity: Int): AppDialogFragment {
        param.gravity = gravity
        return this
    }

    fun contentBold(bold: Boolean): AppDialogFragment {
        param.contentBold = bold
        return this
    }

    fun rightBold(bold: Boolean): AppDialogFragment {
        param.rightBold = bold
        return this
    }

    /**
     * The first overloads configure the right button (tvFirst) and the second overloads the left
     * button (tvSecond).
     */
    fun first(right: String?): AppDialogFragment {
        param.right = right
        return this
    }

    fun second(left: String?): AppDialogFragment {
        param.left = left
        return this
    }

    fun showClose(showClose: Boolean): AppDialogFragment {
        param.showClose = showClose
        return this
    }

    fun cancelable(cancelable: Boolean): AppDialogFragment {
        param.cancelable = cancelable
        return this
    }

    fun limitMiniHeight(limit: Boolean): AppDialogFragment {
        param.limitMiniHeight = limit
        return this
    }

    fun first(rightRunnable: Runnable?): AppDialogFragment {
        param.rightRunnable = rightRunnable
        return this
    }

    fun second(leftRunnable: Runnable?): AppDialogFragment {
        param.leftRunnable = leftRunnable
        return this
    }
}
