/*
 * Holds one mutable mobile string, which is required and cannot be null.
 */
package com.talvovan.network.api.form

data class SendSmsForm(var mobile: String)
