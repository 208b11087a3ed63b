/*
 * Extension functions that hide a view with GONE or show it with VISIBLE.
 */
package com.talvovan.base.weight.dialog.extension

import android.view.View

fun View.gone() {
    visibility = View.GONE
}
fun View.visible() {
    visibility = View.VISIBLE
}
