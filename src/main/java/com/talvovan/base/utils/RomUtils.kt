/*
 * Checks Build.MANUFACTURER against a single maker name, ignoring case.
 */
package com.talvovan.base.utils

import android.os.Build

object RomUtils {

    fun checkIsMiuiRom(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)
}
