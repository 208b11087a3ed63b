/*
 * Pairs a mobile and a code; is_gree defaults to null when omitted.
 */
package com.talvovan.network.api.form

data class LoginByVerifyCode(var mobile: String, var code: String, var is_gree: String? = null)
