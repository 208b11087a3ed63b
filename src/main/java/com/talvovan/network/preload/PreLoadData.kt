/*
 * Pairs a cached value's JSON string with its parsed PreLoadSetting, as queryData returns them.
 */
package com.talvovan.network.preload

data class PreLoadData(
    var data: String?,
    var setting: PreLoadSetting?
)
