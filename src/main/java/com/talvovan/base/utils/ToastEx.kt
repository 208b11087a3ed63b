/*
 * Shows toasts from the application context on the main thread, styling the message view with
 * padding, a shape background and centred white text. With SINGLE_TOAST on, both show functions go
 * through prepareToast, which cancels the current toast and builds a fresh one via createNewToast,
 * keeping it in singleToast. lastToastTime is stamped after each show, so the same text asked for
 * again within one second is dropped.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

import com.talvovan.base.BaseApplication
import com.talvovan.base.R

private const val SINGLE_TOAST = true
/**
 * elapsedRealtime of the last successful show, read by the one-second repeat check in
 * prepareToast.
 */
private var lastToastTime: Long = 0L

@SuppressLint("StaticFieldLeak")
private var singleToast: CustomToast? = null

fun createNewToast(): CustomToast {
    val toast = Toast.makeText(BaseApplication.context, "", Toast.LENGTH_LONG)
    var textView: TextView? = null
    runInCatch {
        // The lookup may throw or find nothing; the next block then installs a bare TextView as
        // the toast's whole view.
        textView = toast.view.findViewById(android.R.id.message) as TextView
    }
    runInCatch {
        if (textView == null) {
            textView = TextView(BaseApplication.context).also {
                toast.view = it
            }
        }
    }

    val messageView = textView
    if (messageView != null) {
        // Clears the toast view's own background so only the message view's shape drawable shows;
        // padding below is in pixels.
        toast.view.setBackgroundResource(0)
        messageView.setPadding(40, 20, 40, 20)
        messageView.setBackgroundResource(R.drawable.shape_toast_bg)
        messageView.textSize = 14f
        messageView.setTextColor(Color.parseColor("#FFFFFF"))
        messageView.gravity = Gravity.CENTER
    }
    // textView can still be null here if both blocks failed, so callers reach it only through safe
    // calls.
    return CustomToast(toast, textView)
}

fun prepareToast(content: String): Toast? {
    return runInCatch {
        // Example: "Saved" shown at 5000 ms and asked again at 5600 ms gives 600 < 1000, so null
        // and nothing shows; at 6100 ms the old toast is cancelled and replaced.
        if (singleToast?.textView?.text == content && SystemClock.elapsedRealtime() - lastToastTime < 1000) {
            return@runInCatch null
        }
        singleToast?.toast?.cancel()
        singleToast = createNewToast()
        singleToast?.textView?.text = content
        singleToast?.toast
    }
}

/**
 * 显示Toast
 * @param str Toast文本
 */
fun showShortToast(str: String) {
    if (SINGLE_TOAST) {
        runInMain {
            prepareToast(str)?.let { toast ->
                runInCatch {
                    toast.duration = Toast.LENGTH_SHORT
                    toast.show()
                    lastToastTime = SystemClock.elapsedRealtime()
                }
            }
        }
    } else {
        runInMain { Toast.makeText(BaseApplication.context, str, Toast.LENGTH_SHORT).show() }
    }
}

/**
 * 显示Toast
 * @param str Toast文本
 */
fun showToast(str: String) {
    if (SINGLE_TOAST) {
        runInMain {
            prepareToast(str)?.let { toast ->
                runInCatch {
                    toast.duration = Toast.LENGTH_LONG
                    toast.show()
                    lastToastTime = SystemClock.elapsedRealtime()
                }
            }
        }
    } else {
        runInMain { Toast.makeText(BaseApplication.context, str, Toast.LENGTH_LONG).show() }
    }
}

/**
 * The JVM name keeps this extension from clashing with the top-level showToast(String), which
 * compiles to the same signature.
 */
@JvmName("showToastExt")
fun String.showToast() = showToast(this)
