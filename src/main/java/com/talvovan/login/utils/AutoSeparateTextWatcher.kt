/*
 * Rebuilds the field's text from its digits alone after each change and writes it back only when
 * the result differs.
 */
package com.talvovan.login.utils

import android.text.Editable
import android.widget.EditText
import com.talvovan.base.adapter.TextWatchAdapter

/**
 * Shows a phone number as "3 4 4" digits with spaces between the groups while it is typed.
 */
class AutoSeparateTextWatcher(private val editText: EditText) : TextWatchAdapter() {

    override fun afterTextChanged(s: Editable?) {
        val digits = s?.filter { it.isDigit() }?.toString() ?: return
        // A space goes before the 4th and 8th digits: "13812345678" becomes "138 1234 5678";
        // digits past the eleventh follow without another space.
        val formatted = digits.chunked(1).foldIndexed(StringBuilder()) { index, sb, c ->
            if (index == 3 || index == 7) sb.append(' ')
            sb.append(c)
        }.toString()
        if (formatted != s.toString()) {
            // The watcher detaches itself around setText, which would otherwise call
            // afterTextChanged again; the cursor is then put at the end.
            editText.removeTextChangedListener(this)
            editText.setText(formatted)
            editText.setSelection(formatted.length)
            editText.addTextChangedListener(this)
        }
    }
}
