/*
 * Holds one course's display fields; toCourseItem overwrites number, image and price, turning
 * nulls into 0, empty and "0".
 */
package com.talvovan.exam.entity

data class CourseItem(
    var courseId: Int? = 0,
    var title: String? = "",
    var flag: ArrayList<String>? = null,
    var price: String? = "0",
    var number: Int? = 1000,
    var image: String? = "",
    var group: String? = "",
    var examFlagText: String? = "",
    var name: String? = null,
    var routerUrl: String? = null,
)
