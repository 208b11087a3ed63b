/*
 * Builds a SpannableString in which every non-overlapping occurrence of each map key becomes a
 * tappable span, colored and not underlined, whose callback receives that key. spanClick walks the
 * map, asks findAllIndex for the start and end offsets of each key, and attaches one ClickableSpan
 * per match.
 */
package com.talvovan.exam.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.talvovan.base.utils.LOG

fun String?.spanClick(
    clickMap: HashMap<String, (String) -> Unit>,
    clickColor: Int = Color.parseColor("#0099FF")
): SpannableString? {
    // A null or empty receiver returns null rather than an empty span.
    if (this.isNullOrEmpty()) return null
    val span = SpannableString(this)
    clickMap.forEach { entry ->
        this.findAllIndex(entry.key).forEach {
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    entry.value?.invoke(entry.key)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = clickColor      //设置文字颜色
                    ds.isUnderlineText = false      //不显示下划线
                }
            }
            span.setSpan(clickSpan, it[0], it[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return span
}

/**
 * Returns start-inclusive, end-exclusive pairs from a case-sensitive scan that resumes at each
 * match's end, so matches never overlap; e.g. "aaa" searched for "aa" yields only [0, 2].
 */
private fun String?.findAllIndex(str: String): kotlin.collections.ArrayList<IntArray> {
    val list = arrayListOf<IntArray>()
    if (!this.isNullOrEmpty()) {
        var start = 0
        while (true) {
            val index = IntArray(2)
            index[0] = this.indexOf(str, start, false)
            if (index[0] == -1) {
                break
            }
            index[1] = (index[0] + str.length)
            if (index[0] > this.length || index[1] > this.length) {
                break
            }
            list.add(index)
            start = index[1]
        }
    }
    LOG.d("string findAllIndex $list")
    return list
}
