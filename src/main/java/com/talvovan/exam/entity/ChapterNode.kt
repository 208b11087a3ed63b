/*
 * Holds one node of a chapter tree, with its child nodes, progress figures, exam state and a fold
 * flag, and compares content while ignoring that flag.
 */
package com.talvovan.exam.entity

data class ChapterNode(
    var id: String = "",
    var subjectId: String = "",
    var productId: Int? = null,
    var title: String? = null,
    var progress: Float = 0f,
    var progressText: String = "0/0",
    var correctRate: Float = 0f,
    var child: ArrayList<ChapterNode>? = null,
    var examState: ExamState=ExamState(),
    var fold: Boolean = true,//每一项是否折叠
) {

    /**
     * Checks every field except fold, so folding a node alone does not change the result, though
     * child lists still use data-class equals, which includes fold.
     */
    fun cEquals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        val item = other as ChapterNode
        if (id != item.id) return false
        if (subjectId != item.subjectId) return false
        if (productId != item.productId) return false
        if (title != item.title) return false
        if (progress != item.progress) return false
        if (progressText != item.progressText) return false
        if (correctRate != item.correctRate) return false
        if (child != item.child) return false
        if (examState != item.examState) return false
        return true
    }
}
