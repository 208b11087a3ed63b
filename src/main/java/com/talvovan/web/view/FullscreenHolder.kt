/*
 * Shows a view full screen by wrapping it in a black FrameLayout that is added over the activity's
 * decor view, and by setting the window's fullscreen flag. exitFull removes the wrapper and clears
 * the flag. container holds the wrapper between the two calls. While the wrapper is up it has
 * focus, so it receives key events, and releasing back runs the caller's onExit.
 */
package com.talvovan.web.view

import android.app.Activity
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

/**
 * Shows a view (a video's custom view) full screen over the activity; back calls onExit.
 */
class FullscreenHolder(private val activity: Activity?) {

    /**
     * Null while nothing is shown; exitFull then only clears the fullscreen flag.
     */
    private var container: FrameLayout? = null

    fun enterFull(view: View?, onExit: Runnable) {
        val act = activity ?: return
        val decor = act.window?.decorView as? ViewGroup ?: return
        if (view == null) return
        // Back is consumed on both down and up, but onExit runs only on up, so one press runs it
        // exactly once.
        val holder = object : FrameLayout(act) {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP) onExit.run()
                    return true
                }
                return super.dispatchKeyEvent(event)
            }
        }
        holder.setBackgroundColor(Color.BLACK)
        holder.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        decor.addView(holder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Without focus the wrapper's dispatchKeyEvent would never see the back key.
        holder.isFocusableInTouchMode = true
        holder.requestFocus()
        act.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        container = holder
    }

    fun exitFull() {
        container?.let {
            // The wrapped view is detached before the wrapper goes, so it can be attached
            // somewhere else afterwards.
            it.removeAllViews()
            (it.parent as? ViewGroup)?.removeView(it)
        }
        container = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
