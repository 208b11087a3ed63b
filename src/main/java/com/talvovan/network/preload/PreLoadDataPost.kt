/*
 * Reconciles cached data and fresh data for one preload key, passing each to the ReLoadCallBack
 * with a flag: true for cached data, false for real data. Both post methods are synchronized on
 * the instance, so their reads and writes of realData and setting never interleave.
 */
package com.talvovan.network.preload

import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.printTime

/**
 * desc : 加载数据时必须先通过[postRealData]或者[postCacheData]设置真正的数据
 */
class PreLoadDataPost<T>(val preLoadKey: String, private val success: ReLoadCallBack<T>) {
    var realData: T? = null
    var setting: PreLoadSetting? = null

    @Synchronized
    fun postCacheData(data: T?, setting: PreLoadSetting?) {
        this.setting = setting
        // Cached data reaches the callback only while no real data has arrived; after that, the
        // incoming setting is instead used to save the real data already held.
        if (realData == null) {
            data?.let {
                success.callback(true, it)
                LOG.d(
                    PRELOAD_LOG_TAG,
                    "$preLoadKey data post cache data at ${currentTime().printTime()}"
                )
            }
        } else {
            PreDataSaveHelper.save(preLoadKey, realData, setting = setting!!)
            LOG.e(PRELOAD_LOG_TAG, "$preLoadKey save read data after cache data")
        }
    }

    @Synchronized
    fun postRealData(data: T?) {
        success.callback(false, data)
        LOG.d(PRELOAD_LOG_TAG, "$preLoadKey data post real data at ${currentTime().printTime()}")
        realData = data
        // Falls back to a default PreLoadSetting when no cache post came first, so save below
        // receives a non-null setting.
        if (setting == null) {
            setting =
                PreLoadSetting()
        }
        PreDataSaveHelper.save(preLoadKey, realData, setting = setting!!)
        LOG.d(PRELOAD_LOG_TAG, "$preLoadKey save real data after real data")
    }
}
