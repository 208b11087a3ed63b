/*
 * Defines four top-level string constants, one for each feedback category name.
 */
package com.talvovan.network.api.form

const val ORDER_FEEDBACK = "ORDER"
const val EXPERIENCE_FEEDBACK = "EXPERIENCE"
const val CONTENT_FEEDBACK = "CONTENT"
const val OTHER_FEEDBACK = "OTHER"
