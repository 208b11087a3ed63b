/*
 * A configurable two-button prompt. Callers chain setters that fill a private Param, then call
 * show. onCreateDialog inflates one of two layouts depending on ltr, looks up the title, content
 * and button views, and obtain copies Param onto them. Either button dismisses the dialog first
 * and then runs its Runnable. Setters called after the dialog is created do not update the views.
 */
package com.talvovan.exam.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.talvovan.base.utils.getScreenWidth
import com.talvovan.base.utils.resColor
import com.talvovan.exam.R

import java.util.UUID

/**
 * When ltr is true, dialog_prompt is used instead of dialog_simple; both layouts must contain the
 * four view ids looked up below.
 */
class SimpleDialogFragment(private val ltr: Boolean = false) : DialogFragment() {

    /**
     * These are bound in onCreateDialog and stay null before it; being public, they can be reached
     * from outside once the dialog exists.
     */
    var tvTitle: TextView? = null
    var tvContent: TextView? = null
    var tvSecond: TextView? = null
    var tvFirst: TextView? = null
    /**
     * Filled by the chained setters before show and read once, in obtain.
     */
    private val param: Param = Param()

    private var innerDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Param and ltr live only in this instance, so a copy recreated after rotation or process
        // restore has none of them; it is dismissed instead of showing an empty dialog.
        if (savedInstanceState != null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        innerDialog = Dialog(requireContext(), R.style.base_dialog)
        val view: View = if (ltr) {
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null, false)
            tvTitle = root.findViewById(R.id.tv_title)
            tvContent = root.findViewById(R.id.tv_content)
            tvSecond = root.findViewById(R.id.tv_second)
            tvFirst = root.findViewById(R.id.tv_first)
            root
        } else {
            val root = LayoutInflater.from(context).inflate(R.layout.dialog_simple, null, false)
            tvTitle = root.findViewById(R.id.tv_title)
            tvContent = root.findViewById(R.id.tv_content)
            tvSecond = root.findViewById(R.id.tv_second)
            tvFirst = root.findViewById(R.id.tv_first)
            root
        }
        innerDialog!!.setContentView(view)
        // This is set after setContentView, which supplies the root's layout params; e.g. a 720 px
        // screen gives 540.
        view.layoutParams.width = (3.0 * getScreenWidth() / 4).toInt()
        return obtain()!!
    }

    private fun obtain(): Dialog? {
        // A null or empty title hides the title view entirely.
        if (TextUtils.isEmpty(param.title)) {
            tvTitle?.visibility = View.GONE
        } else {
            tvTitle?.text = param.title
            tvTitle?.visibility = View.VISIBLE
        }
        // A span takes priority over plain content. Plain text scrolls inside the view and alone
        // honors contentBold. A span gets LinkMovementMethod so its ClickableSpans, such as those
        // from spanClick, receive taps, and a transparent highlight hides the press color.
        if (param.contentSpan == null) {
            tvContent?.text = param.content
            tvContent?.paint?.isFakeBoldText = param.contentBold
            tvContent?.movementMethod = ScrollingMovementMethod.getInstance()
        } else {
            tvContent?.text = param.contentSpan
            tvContent?.highlightColor = resColor(android.R.color.transparent)
            tvContent?.movementMethod = LinkMovementMethod.getInstance()
        }
        // By default the content is centered on both axes.
        tvContent?.gravity = param.gravity

        // The second button shows Param.left and is hidden when that label is null or empty. The
        // layout must contain tv_second.
        if (TextUtils.isEmpty(param.left)) {
            tvSecond!!.visibility = View.GONE
        } else {
            tvSecond!!.text = param.left
            tvSecond!!.visibility = View.VISIBLE
            tvSecond?.setOnClickListener {
                dismiss()
                if (param.leftRunnable != null) param.leftRunnable!!.run()
            }
        }
        // The first button is always shown with Param.right, even when that is unset.
        tvFirst?.text = param.right
        tvFirst?.setOnClickListener {
            dismiss()
            if (param.rightRunnable != null) param.rightRunnable!!.run()
        }
        tvFirst?.paint?.isFakeBoldText = param.rightBold
        // Param.cancelable defaults to false, so back presses and outside taps are ignored unless
        // cancelable(true) was chained.
        innerDialog!!.setCancelable(param.cancelable)
        isCancelable = param.cancelable
        return innerDialog
    }

    /**
     * A tag from tag() is reused on every show; otherwise each show gets a fresh random tag.
     */
    fun show(fragmentManager: FragmentManager) {
        if (!TextUtils.isEmpty(param.tag)) {
            this.show(fragmentManager, param.tag)
        } else {
            this.show(fragmentManager, UUID.randomUUID().toString())
        }
    }

    /**
     * Flushing queued commits makes isAdded current, so back-to-back show calls add the fragment
     * only once.
     */
    override fun show(fragmentManager: FragmentManager, tag: String?) {
        fragmentManager.executePendingTransactions()
        if (!isAdded && !isShowing()) {
            super.show(fragmentManager, tag)
        }
    }

    fun isShowing(): Boolean {
        return dialog?.isShowing ?: false
    }

    /**
     * Each setter returns this for chaining and only takes effect when called before the dialog is
     * created.
     */
    fun title(title: String?): SimpleDialogFragment {
        param.title = title
        return this
    }

    fun contentGravity(gravity: Int): SimpleDialogFragment {
        param.gravity = gravity
        return this
    }

    fun content(content: String?): SimpleDialogFragment {
        param.content = content
        return this
    }

    fun contentSpan(contentSpan: SpannableString?): SimpleDialogFragment {
        param.contentSpan = contentSpan
        return this
    }

    fun second(left: String?): SimpleDialogFragment {
        param.left = left
        return this
    }

    fun first(right: String?): SimpleDialogFragment {
        param.right = right
        return this
    }

    /**
     * second and first are overloaded: a String sets the button label and a Runnable sets its
     * click action.
     */
    fun second(leftRunnable: Runnable?): SimpleDialogFragment {
        param.leftRunnable = leftRunnable
        return this
    }

    fun first(rightRunnable: Runnable?): SimpleDialogFragment {
        param.rightRunnable = rightRunnable
        return this
    }

    fun rightBold(bold: Boolean): SimpleDialogFragment {
        param.rightBold = bold
        return this
    }

    fun tag(tag: String?): SimpleDialogFragment {
        param.tag = tag
        return this
    }

    fun contentBold(bold: Boolean): SimpleDialogFragment {
        param.contentBold = bold
        return this
    }

    fun cancelable(cancelable: Boolean): SimpleDialogFragment {
        param.cancelable = cancelable
        return this
    }

    private inner class Param {
        var title: String? = null
        /**
         * The OR-combined flags center the text both horizontally and vertically.
         */
        var gravity: Int = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        var content: String? = null
        var contentSpan: SpannableString? = null
        var left: String? = null
        var right: String? = null
        var leftRunnable: Runnable? = null
        var rightRunnable: Runnable? = null
        var rightBold = false
        var contentBold = false
        var tag: String? = null
        var cancelable = false
    }

}
