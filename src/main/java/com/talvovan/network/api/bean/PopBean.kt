package com.talvovan.network.api.bean

/**
 *  弹框枚举Bean
 */
data class PopBean(
    /**
     * 附加字段
     */
    var data: PopDataBean?,

    /**
     * 跳转path
     */
    var key: String?,
)
