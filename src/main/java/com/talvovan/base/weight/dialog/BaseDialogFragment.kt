/*
 * Base for dialog fragments that inflate a subclass layout into a styled Dialog, optionally hook
 * into EventBus, and gate showing through an optional DialogLimit. onCreateDialog creates the
 * Dialog, inflates the layout, hands both to initView before setContentView, and then sizes the
 * content to three quarters of the screen width unless isFullScreen lets the subclass adjust the
 * layout params. show refuses to add the fragment twice, and showing and dismissal are reported to
 * dialogLimit.
 */
package com.talvovan.base.weight.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.talvovan.base.R
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.event.IEventSubscribe
import com.talvovan.base.utils.getScreenWidth
import com.talvovan.base.utils.runInCatch
import java.util.UUID
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseDialogFragment : DialogFragment(), IEventSubscribe {

    private var innerDialog: Dialog? = null
    private var onDismissListener: (() -> Unit)? = null
    private var limitOnceListener: (() -> Unit)? = null
    var dialogLimit: DialogLimit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens only for subclasses annotated with BindEventBus; onDestroy
        // unregisters under the same check.
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBusManager.register(this)
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Empty here; subclasses override these to handle normal and sticky events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun <T> onEvent(event: EventMessage<T>) {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun <T> onEventSticky(event: EventMessage<T>) {
    }

    abstract fun initView(innerDialog: Dialog, view: View)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        innerDialog = Dialog(context!!, R.style.base_dialog)
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        // Set before initView so a subclass can override it there, as AppDialogFragment does.
        isCancelable = true
        val dialog = innerDialog!!
        initView(dialog, view)
        // Runs before the width change so the view already has layout params to modify.
        dialog.setContentView(view)
        if (!isFullScreen()) {
            // For example a 1080-pixel-wide screen gives 1080 * 3.0 / 4 = 810 pixels.
            view.layoutParams.width = (getScreenWidth() * 3.0 / 4).toInt()
        } else {
            adjustLayoutParams(view.layoutParams)
        }
        return dialog
    }

    open fun isFullScreen(): Boolean {
        return false
    }

    open fun adjustLayoutParams(layoutParams: ViewGroup.LayoutParams) {
    }

    override fun onDestroy() {
        super.onDestroy()
        dialogLimit?.release()
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) {
            EventBusManager.unregister(this)
        }
    }

    fun setOnDismissListener(listener: () -> Unit) {
        onDismissListener = listener
    }

    open fun show(fragmentManager: FragmentManager) {
        // A random UUID tag gives every show call a distinct fragment tag.
        show(fragmentManager, UUID.randomUUID().toString())
    }

    override fun show(fragmentManager: FragmentManager, tag: String?) {
        runInCatch {
            // Flushing pending transactions first makes isAdded reflect an add that was still
            // queued.
            fragmentManager.executePendingTransactions()
            // 如果已经被add过或者正在显示状态中，不做显示
            if (isAdded || isShowing()) {
                return@runInCatch
            }
            super.show(fragmentManager, tag)
            dialogLimit?.recordDialogShowing()
        }
    }

    public override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The limit is told the dialog has closed before the caller's listener runs.
        dialogLimit?.recordAfterDialogShow()
        onDismissListener?.invoke()
    }

    fun isShowing(): Boolean {
        return if (dialog != null) {
            dialog!!.isShowing
        } else false
    }

    /**
     * Without a dialogLimit the callback runs at once; otherwise limitShow decides, and a limited
     * result fires the once listener at most once and then clears it.
     */
    fun limitCheck(callback: () -> Unit) {
        if (dialogLimit != null) {
            dialogLimit!!.limitShow { isLimited: Boolean ->
                if (isLimited) {
                    if (limitOnceListener != null) {
                        limitOnceListener!!.invoke()
                        limitOnceListener = null
                    }
                } else {
                    callback()
                }
            }
        } else {
            callback()
        }
    }

    fun limitListenOnce(listener: () -> Unit): BaseDialogFragment {
        this.limitOnceListener = listener
        return this
    }
}
