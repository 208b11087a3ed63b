/*
 * Pull-to-refresh header for SmartRefreshLayout that inflates a layout holding a frame animation
 * and drives it from the layout's callbacks. The animation starts with the refresh animator and
 * stops on release if it is running. On finish, delayRun stops it and resets it to the first
 * frame.
 */
package com.talvovan.base.weight

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.talvovan.base.R
import com.talvovan.base.utils.delayRun
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class CRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {
    init {
        View.inflate(context, R.layout.layout_c_refresh_header, this)
    }

    /**
     * Kotlin runs initializers in declaration order, so this runs after the init block and the
     * inflated ImageView already exists. Construction throws if that view's drawable is not an
     * AnimationDrawable.
     */
    private val animationDrawable: AnimationDrawable =
        findViewById<ImageView>(R.id.animationView).drawable as AnimationDrawable


    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {

        delayRun(null, 1000) {
            animationDrawable.stop()
            animationDrawable.selectDrawable(0)
        }
        // SmartRefreshLayout treats this value as the milliseconds to wait before retracting the
        // header. It matches the 1000 passed to delayRun.
        return 1000
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (animationDrawable.isRunning) {
            animationDrawable.stop()
        }

        super.onReleased(refreshLayout, height, maxDragHeight)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight)
        animationDrawable.start()
    }
}
