/*
 * Carries one non-null flag, which is false when it is not given.
 */
package com.talvovan.network.api.bean

data class PrivacyBean(
    var is_update: Boolean = false     //隐私政策是否更新 true，false
)
