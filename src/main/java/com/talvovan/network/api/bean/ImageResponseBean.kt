/*
 * Carries a nullable image id together with its path string.
 */
package com.talvovan.network.api.bean

data class ImageResponseBean(
        var id: Int?,
        var path: String?
)
