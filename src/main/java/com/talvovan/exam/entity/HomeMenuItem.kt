/*
 * Holds one menu entry with its image as a URL or a resource id, a title, a routing target and two
 * flag strings, every field optional and mutable.
 */
package com.talvovan.exam.entity

data class HomeMenuItem(
    var id: Int? = 0,
    var imgUrl: String? = "",
    var imgRes: Int? = 0,
    var title: String? = "",
    var routerUrl: String? = null,
    var routerId: String? = null,
    var flagText: String? = null,
    var imgflag: String? = null,
) {
    // imgRes is left out of equality; hashCode still covers every field
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HomeMenuItem

        // Each field is compared with ==, so two null values count as equal while null against a
        // value does not.
        if (id != other.id) return false
        if (imgUrl != other.imgUrl) return false
        if (title != other.title) return false
        if (routerUrl != other.routerUrl) return false
        if (routerId != other.routerId) return false
        if (flagText != other.flagText) return false
        return imgflag == other.imgflag
    }
}
