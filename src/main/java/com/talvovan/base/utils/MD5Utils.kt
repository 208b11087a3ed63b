/*
 * Returns the MD5 of the text's UTF-8 bytes as 32 lowercase hex digits; null is hashed as empty
 * text.
 */
package com.talvovan.base.utils

import java.security.MessageDigest

object MD5Utils {

    fun md5(text: String?): String =
        MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray())
            .joinToString("") { "%02x".format(it) }
}
