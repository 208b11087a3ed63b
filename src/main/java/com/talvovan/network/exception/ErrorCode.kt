package com.talvovan.network.exception

/**
 * Codes in the 100000 range come back in response.code; the 200000 range labels local network and
 * parsing failures.
 */
object ErrorCode {
    const val SUCCESS = 100000 //成功
    const val LOGIN_EXPIRED = 100003 //登录过期

    const val UNKNOWN_HOST = 200001 //网络异常

    /**
     * 连接超时
     */
    const val TIMEOUT = 200002

    /**
     * 连接异常
     */
    const val CONNECT_ERROR = 200003

    /**
     * Json解析错误
     */
    const val PARSE_ERROR = 200004

    const val HTTP_ERROR = 200005 //http 错误

}
