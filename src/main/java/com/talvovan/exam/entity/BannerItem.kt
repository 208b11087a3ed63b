/*
 * Describes one banner by its router id, image URL, web page URL and name, all nullable and
 * defaulting to null.
 */
package com.talvovan.exam.entity

data class BannerItem(
    var routerId: String? = null,
    var imageUrl: String? = null,
    var h5Url: String? = null,
    var name: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because the runtime classes must match, a subclass instance never equals a BannerItem.
        if (javaClass != other?.javaClass) return false

        other as BannerItem

        if (routerId != other.routerId) return false
        if (imageUrl != other.imageUrl) return false
        if (h5Url != other.h5Url) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, so two items that equals accepts always share a hash.
        var result = routerId?.hashCode() ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (h5Url?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
