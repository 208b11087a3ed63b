/*
 * Carries a push message's router id, URL, action and string parameters, all optional.
 */
package com.talvovan.exam.entity

data class PushEvent(
    var routerId: String? = null,
    var routerUrl: String? = null,
    var action: String? = null,
    var param: Map<String, String>? = null
)
