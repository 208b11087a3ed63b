/*
 * Makes substrings clickable. findAllIndex lists the [start, end) ranges of non-overlapping
 * occurrences, and spanClick puts a colored, non-underlined ClickableSpan on every occurrence of
 * each map key, which calls that key's callback with the key.
 */
package com.talvovan.base.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import java.util.HashMap

fun String?.findAllIndex(text: String): ArrayList<IntArray> {
    val reslist = ArrayList<IntArray>()
    // A null or empty receiver gives an empty list.
    if (!isNullOrEmpty()) {
        var index = 0
        while (true) {
            val start = indexOf(text, index)
            if (start == -1) {
                break
            }
            val end = start + text.length
            if (start > this.length || end > this.length) {
                break
            }
            reslist.add(intArrayOf(start, end))
            // The search resumes at the match end, so "aaaa" with "aa" gives [0,2] and [2,4].
            index = end
        }
    }
    LOG.d("string findAllIndex $reslist")
    return reslist
}

fun String?.spanClick(clickMap: HashMap<String, (String) -> Unit>, color: Int = Color.parseColor("#0099FF")): SpannableString? {
    if (isNullOrEmpty()) {
        return null
    }
    val span = SpannableString(this)
    clickMap.forEach { (text: String, clickFun: (String) -> Unit) ->
        findAllIndex(text).forEach {
            span.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    clickFun(text)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }
            }, it[0], it[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return span
}
