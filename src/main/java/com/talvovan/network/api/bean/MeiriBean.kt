/*
 * Holds a nullable show flag and a nullable total count.
 */
package com.talvovan.network.api.bean

data class MeiriBean(
    var isShow: Int?,
    var total: Int?
)
