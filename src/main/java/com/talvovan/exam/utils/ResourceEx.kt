/*
 * Resolves a color resource through this view's resources, without a theme.
 */
package com.talvovan.exam.utils

import android.view.View

fun View.getColor(color: Int) = this.resources.getColor(color, null)
