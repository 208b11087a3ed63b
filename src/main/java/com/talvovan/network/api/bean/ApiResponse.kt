/*
 * Generic envelope pairing a code, message and time with nullable data.
 */
package com.talvovan.network.api.bean

data class ApiResponse<T>(val code: Int,
                          val msg: String,
                          val data: T?,
                          val time: Long?) {

    /**
     * Rebuilds the envelope around new data, keeping any field not passed.
     */
    fun <Z> wrapper(newData: Z, code: Int = this.code, msg: String = this.msg, time: Long? = this.time): ApiResponse<Z> {
        return ApiResponse(code, msg, newData, time)
    }

}
