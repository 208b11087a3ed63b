/*
 * Turns subject ids into strings, empty for a null id; null subjects yield an empty list.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

fun UserSubjectBean.getSubjectIdArray(): ArrayList<String> {
    val subjectIdList = ArrayList<String>()
    subjects?.forEach {
        subjectIdList.add(it.id?.toString()?:"")
    }
    return subjectIdList
}
