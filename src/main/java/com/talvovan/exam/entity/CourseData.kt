/*
 * Converts a network CourseBean into a CourseItem, filling defaults for missing fields.
 */
package com.talvovan.exam.entity

import com.talvovan.network.api.bean.CourseBean

fun CourseBean.toCourseItem(): CourseItem {
    val item=CourseItem()
    item.courseId=productId
    item.title=productName

    // Copies describe into a new list, so a null describe gives an empty list rather than null.
    val describeList = arrayListOf<String>()
    describe?.forEach {
        describeList.add(it)
    }

    item.flag=describeList
    item.number=saleQuantity ?: 0
    item.image=coverImage ?: ""
    item.price=salePrice ?: "0"
    item.routerUrl=h5PathUrl
    item.name=imageName
    item.examFlagText =subjectName

    return item
}
