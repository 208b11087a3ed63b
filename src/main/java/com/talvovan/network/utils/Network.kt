/*
 * Reports connectivity from ConnectivityManager through the deprecated NetworkInfo API.
 */
package com.talvovan.network.utils

import android.content.Context
import android.net.ConnectivityManager

object Network {

    /**
     * Null for a null context or when the service is not a ConnectivityManager, which makes
     * isAvailable false.
     */
    private fun manager(context: Context?) =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    @Suppress("DEPRECATION")
    fun isAvailable(context: Context?): Boolean = manager(context)?.activeNetworkInfo?.isConnected == true

    /**
     * What the web pages are told of the connection.
     */
    @Suppress("DEPRECATION")
    fun netInfo(context: Context): Map<String, Any?> {
        val info = manager(context)?.activeNetworkInfo
        // With no active network the map holds isAvailable false, type "NONE" and an empty
        // subtype.
        return mapOf(
            "isAvailable" to (info?.isConnected == true),
            "type" to (info?.typeName ?: "NONE"),
            "subtype" to (info?.subtypeName ?: "")
        )
    }
}
