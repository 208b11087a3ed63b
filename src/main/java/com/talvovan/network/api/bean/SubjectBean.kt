/*
 * Holds twelve nullable mutable properties, ten Int and two String, with data-class generated
 * equality, copy and toString.
 */
package com.talvovan.network.api.bean

data class SubjectBean(var group_id: Int?, var id: Int?, var is_online: Int?,
                       var parent_id: Int?, var sort_num: Int?, var source: String?,
                       var subject_id: Int?, var subject_level: Int?,var subject_name: String?,
                       var has_areas: Int?,var is_valid: Int?,var subject_type: Int?)
