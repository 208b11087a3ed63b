/*
 * A TextWatcher whose callbacks are all empty, so subclasses override just the ones they need and
 * the rest ignore every edit.
 */
package com.talvovan.base.adapter

import android.text.Editable
import android.text.TextWatcher

open class TextWatchAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
