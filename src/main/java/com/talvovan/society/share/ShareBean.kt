/*
 * Mutable share content; ShareHelper chooses image, text or web-page sharing from which fields are
 * set.
 */
package com.talvovan.society.share

data class ShareBean(
    var title: String? = null,
    var content: String? = null,
    var imageUrl: String? = null,
    var targetUrl: String? = null,
    var shareType: String? = null,
    var miniProgramPath: String? = null,
    var explain: String? = null
)
