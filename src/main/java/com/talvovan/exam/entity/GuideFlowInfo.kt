/*
 * Holds a teacher's contact details, and its equality compares every field except isCollectWx, so
 * two instances that differ only in that flag are equal.
 */
package com.talvovan.exam.entity

/**引流关注老师微信信息*/
data class GuideFlowInfo(
    var teacherAvatar: String? = null,
    var teacherWx: String? = null,
    var teacherNick: String? = null,
    var btnText: String? = null,
    var userWx: String? = null,
    var teacherId: String? = null,
    var isCollectWx: Boolean? = true,
) {
    // isCollectWx is not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes rather than using is, so an instance of a subclass never equals
        // a GuideFlowInfo.
        if (javaClass != other?.javaClass) return false

        other as GuideFlowInfo

        if (teacherAvatar != other.teacherAvatar) return false
        if (teacherWx != other.teacherWx) return false
        if (teacherNick != other.teacherNick) return false
        if (btnText != other.btnText) return false
        if (userWx != other.userWx) return false
        if (teacherId != other.teacherId) return false

        return true
    }
}
