package com.talvovan.network.api.form

/**
 * Both fields are non-null, matching the trailing comments that mark them required.
 */
data class DestroyAccountForm(
    var reason: String,//	string	是	注销原因
    var contact: String//	string	是	联系方式
)
