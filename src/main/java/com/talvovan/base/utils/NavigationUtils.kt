/*
 * Reads the framework flag config_showNavigationBar; a missing resource has id 0, which gives
 * false.
 */
package com.talvovan.base.utils

import android.content.Context

object NavigationUtils {

    fun hasNavigationBar(context: Context): Boolean {
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }
}
