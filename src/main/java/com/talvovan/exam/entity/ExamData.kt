/*
 * Converts chapter and paper beans into ChapterNode trees and EpaperItem entries. Both map the
 * button code to an ExamState in the same way, and chapters recurse into their children so that
 * each node carries its own subtree.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.ChapterBean
import com.talvovan.network.api.bean.PaperBean

import java.util.ArrayList

fun ChapterBean.toChapterNode(): ChapterNode {
    return ChapterNode().also { node ->
        node.id = this.id.toString()
        node.subjectId = this.subject_id.toString()
        node.productId = this.product_id
        node.title = this.chapter_name
        node.correctRate = this.right_ratio ?: 0f
        // Button 1 gives ExamState(false, false), 2 gives (true, false), and any other value gives
        // (true, true).
        when (this.button) {
            1 -> node.examState = ExamState(false, false)
            2 -> node.examState = ExamState(true, false)
            else -> node.examState = ExamState(true, true)
        }
        // Null counts print literally, so a null answer count out of 12 gives "null/12".
        node.progressText = "${this.answer_num}/${this.total}"
        // The null and zero check keeps the float division from producing NaN or infinity, and a
        // null answer count counts as 0. Example: 3 answered of 12 gives 0.25.
        node.progress = if (this.total != null && this.total != 0) {
            (this.answer_num ?: 0) * 1.0f / this.total!!
        } else 0f
        // A null children list yields an empty list rather than null.
        node.child = ArrayList<ChapterNode>().apply {
            this@toChapterNode.children?.forEach {
                add(it.toChapterNode())
            }
        }
    }
}

fun PaperBean.toEpaperItem(): EpaperItem {
    return EpaperItem().also {
        it.id = this.id.toString()
        it.productId = this.product_id
        it.subjectId = this.subject_id.toString()
        it.title = this.paper_name
        it.workNumber = this.done_people_num ?: 0
        when (this.button) {
            1 -> it.examState = ExamState(false, false)
            2 -> it.examState = ExamState(true, false)
            else -> it.examState = ExamState(true, true)
        }
        it.suggestTime = this.exam_duration?.toString() ?: "60"
        // historyIsExam stays null when no countdown is given, and a zero or positive countdown
        // sets it to true.
        this.countdown_second?.let { time ->
            it.historyIsExam = time >= 0
        }
    }
}
