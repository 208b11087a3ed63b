/*
 * All five strings default to null, so callers can pass only the fields they need.
 */
package com.talvovan.network.api.form

data class CollectForm(
    var exam_id: String? = null,
    var subject_id: String? = null,
    var teacher_id: String? = null,
    var mobile: String? = null,
    var wechat_account: String? = null
)
