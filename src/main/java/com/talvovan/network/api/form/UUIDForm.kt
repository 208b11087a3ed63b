/*
 * Pairs a stu_id with a uuid; both are required, mutable and non-null.
 */
package com.talvovan.network.api.form

data class UUIDForm(var stu_id: String, var uuid: String)
