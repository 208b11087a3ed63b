/*
 * Receives the chapter node whose row action button was tapped.
 */
package com.talvovan.exam.page.chapter.adapter

import com.talvovan.exam.entity.ChapterNode

interface OnChapterItemClickListener {
    fun onChapterItemBtnClick(node: ChapterNode)
}
