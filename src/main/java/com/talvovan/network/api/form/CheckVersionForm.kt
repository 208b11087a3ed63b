/*
 * Holds four nullable strings that must each be passed explicitly, since none has a default.
 */
package com.talvovan.network.api.form

data class CheckVersionForm(
    var app_type: String?,
    var channel_code: String?,
    var version_code: String?,
    var version_number: String?
)
