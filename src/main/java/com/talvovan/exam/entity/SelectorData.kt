/*
 * Extension functions turning network beans into selector models, replacing null names and URLs
 * with empty strings.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.AreaBean
import com.talvovan.network.api.bean.ExamBean
import com.talvovan.network.api.bean.SubjectBean

fun AreaBean.toAreaItem():AreaItem{
    return AreaItem(areaName,areaCode)
}
fun ExamBean.toExamNode():ExamNode{
    // The list starts empty and is filled after the parent node exists, so each child can point
    // back to it through parent.
    val list = ArrayList<ExamNode>()

    val examNode = ExamNode(group_name?:"",title_name?:"",id.toString(),list,img_url?:"", parent = null)
    subjects?.forEach {
        // has_areas and is_valid become true only when exactly 1, and a missing subject level
        // becomes 0.
        list.add(ExamNode(it.subject_name?:"","",it.id?.toString()?:"", arrayListOf(),needArea = it.has_areas == 1,effective = it.is_valid==1,parent = examNode, level = it.subject_level?:0))
    }
    return examNode
}
fun SubjectBean.toSubjectItem(selected:Boolean = false):SubjectItem{
    return SubjectItem(subject_name?:"",selected,id.toString(),subject_level)
}
