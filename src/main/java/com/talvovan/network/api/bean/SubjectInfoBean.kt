/*
 * Holds three nullable properties and overrides equality and hashing to use exactly those three,
 * as the generated data-class versions would.
 */
package com.talvovan.network.api.bean

data class SubjectInfoBean(var id: Int?,var parent_id: Int?,var subject_name : String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SubjectInfoBean

        if (id != other.id) return false
        if (parent_id != other.parent_id) return false
        if (subject_name != other.subject_name) return false

        return true
    }

    /**
     * Null id or parent_id counts as 0, so id=1, parent_id=2 and a null name give 31*1+2=33, then
     * 31*33+0=1023.
     */
    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + (parent_id ?: 0)
        result = 31 * result + (subject_name?.hashCode() ?: 0)
        return result
    }
}
