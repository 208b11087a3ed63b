/*
 * Extra popup data: an optional H5 page URL plus a nullable map of parameters with values of any
 * type.
 */
package com.talvovan.network.api.bean

import java.util.HashMap

data class PopDataBean(
    /**
     * 跳转h5的Url
     */
    var h5_url: String?,

    /**
     * 传参
     */
    var param: HashMap<String, Any>?,
)
