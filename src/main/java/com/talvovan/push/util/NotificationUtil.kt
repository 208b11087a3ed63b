package com.talvovan.push.util

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {

    /**
     * Whether the user lets this app post notifications; null without a context.
     */
    fun areNotificationsEnabled(context: Context?): Boolean? =
        context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }
}
