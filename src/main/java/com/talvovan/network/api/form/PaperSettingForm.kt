/*
 * Holds a nullable subject_id and setting_num; neither has a default value.
 */
package com.talvovan.network.api.form

data class PaperSettingForm(
    var subject_id: String?,
    var setting_num: Int?
)
