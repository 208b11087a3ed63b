/*
 * Sets the status bar's color, its icon shade and whether content is laid out beneath it,
 * according to the style code. One shared lazy instance serves all callers.
 */
package com.talvovan.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment

/**
 * Status-bar look of a page: 1 default (transparent bar, dark icons), 4 web page with its own
 * white status bar, 5 light (transparent bar, white icons).
 */
class StatusBarHelper private constructor() {

    companion object {
        private val sInstance by lazy { StatusBarHelper() }

        @JvmStatic
        fun getInstance() = sInstance
    }

    fun setStyle(fragment: Fragment, style: Int) {
        fragment.activity?.let { setStyle(it, style) }
    }

    fun setStyle(activity: Activity, style: Int) {
        // Light status-bar icons need API 23, so older systems are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Any style other than 5 gets dark icons, so an unknown code such as 2 behaves like 1.
        var flags = if (style == 5) 0 else View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (style == 4) {
            window.statusBarColor = Color.WHITE
        } else {
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Replaces the whole systemUiVisibility value; style 1 ends as LIGHT_STATUS_BAR |
        // LAYOUT_FULLSCREEN | LAYOUT_STABLE.
        window.decorView.systemUiVisibility = flags
    }
}
