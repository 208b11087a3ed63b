/*
 * A tree node with a name, id, children and a parent link; level and the open and selected flags
 * track how it is shown in a tree.
 */
package com.talvovan.exam.entity

data class ExamNode(
    var name: String,
    var subTitle: String,
    var id: String,
    var childs: ArrayList<ExamNode> = ArrayList(), //子项目
    var icon: String = "",
    var needArea: Boolean = false,
    var effective: Boolean = true,
    var parent: ExamNode? = null,

    //树形结构参数
    var level: Int = 0
) {

    var isOpen = false
    var isSelected = false

    fun printPathNames(): String {
        val list = mutableListOf<String>(name)
        var item = parent
        while (item!=null) {
            list.add(item.name)
            item = item.parent
        }
        // Names were gathered from this node upward, so reversing puts the root first, e.g. [Root,
        // Mid, Leaf].
        list.reverse()
        return list.toString()
    }
}
