package com.talvovan.exam.entity

/**
 * state defaults to true; the permission entries declared here pass false.
 */
data class PermissionListData(var title: String, var desc: String, var state: Boolean = true)
