/*
 * Carries one nullable total count, used as NewsListBean's meta field.
 */
package com.talvovan.network.api.bean

data class Meta(
    var total: Int?
)
