/*
 * Generic wrapper pairing a nullable list of T with a nullable Meta.
 */
package com.talvovan.network.api.bean

data class PageBean<T>(var data: List<T>?, var meta: Meta?)
