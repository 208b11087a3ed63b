/*
 * Mutable holder for an agreement flag and the Int version code it was recorded against.
 */
package com.talvovan.exam.entity

data class ProxyAgreeStatus(
    var lastAgreeVersionCode: Int = 0,
    var agree: Boolean = false
)
