/*
 * Holds one exam countdown entry whose equality and hash both cover all five fields, including the
 * group_id list.
 */
package com.talvovan.network.api.bean

import java.util.ArrayList

/**
 * 考试倒计时
 */

data class ExaminationInfoBean(
    var distance_days: String?,
    var exam_time: String?,
    var id: Int?,
    var subject_name: String?,
    var group_id: ArrayList<String>? = null
) {

    // Only objects of exactly this class are equal, subclasses are not
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ExaminationInfoBean

        if (distance_days != other.distance_days) return false
        if (exam_time != other.exam_time) return false
        if (id != other.id) return false
        if (subject_name != other.subject_name) return false

        // Lists compare element by element in order, and two null lists also count as equal.
        return group_id == other.group_id
    }

    override fun hashCode(): Int {
        // Each null field adds 0, so a bean with every field null hashes to 0.
        var result = distance_days?.hashCode() ?: 0
        result = 31 * result + (exam_time?.hashCode() ?: 0)
        result = 31 * result + (id ?: 0)
        result = 31 * result + (subject_name?.hashCode() ?: 0)
        result = 31 * result + (group_id?.hashCode() ?: 0)
        return result
    }
}
