package com.talvovan.network.exception

/**
 * A reply whose code is not a success, with the server's message.
 */
class ServerException(val code: Int, message: String?) : RuntimeException(message)
