package com.talvovan.base.utils

import android.app.Activity
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideWrapper {

    /**
     * A finished or destroyed page loads through the application, which Glide accepts.
     */
    fun with(context: Context): RequestManager {
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return Glide.with(context.applicationContext)
        }
        return Glide.with(context)
    }
}
