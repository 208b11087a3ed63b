/*
 * Preloads an Observable's result and replays it later: preLoad subscribes on io, saves the result
 * per key and tracks one live observer per key in preLoadRequest, while afterReLoadRequest posts
 * the saved copy as cache data and returns the function that posts the live result.
 */
package com.talvovan.network.preload

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.printTime
import com.talvovan.base.utils.runInCatch
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import java.util.Collections
import java.util.HashMap

inline fun <reified T> afterReLoadRequest(preLoadKey: String, success: ReLoadCallBack<T>): (T) -> Unit {
    val data = PreLoadDataPost(preLoadKey, success)
    PreDataSaveHelper.query(preLoadKey) { string: String?, setting: PreLoadSetting? ->
        try {
            // The reified T lets this anonymous TypeToken keep the full generic type, so Gson can
            // rebuild types such as List<Item>; a parse failure is only logged and no cache data
            // is posted.
            val type: Type = object : TypeToken<T>() {}.type
            val cacheData: T = Gson().fromJson(string, type)
            data.postCacheData(cacheData, setting)
        } catch (e: Throwable) {
            LOG.e(PRELOAD_LOG_TAG, "afterReLoadRequest $preLoadKey failed cause by ${e.cause}")
        }
    }
    //接口返回结果回调
    return { t -> data.postRealData(t) }
}

const val PRELOAD_LOG_TAG = "PRELOAD-LOG"

val preLoadRequest: MutableMap<String, PreLoadObserver<*>> = Collections.synchronizedMap(HashMap())

//预加载
fun <T : Any> Observable<T>?.preLoad(preLoadKey: String, setting: PreLoadSetting? = null) {
    LOG.d(PRELOAD_LOG_TAG, "preload $preLoadKey process start")
    runInCatch {
        val loadSetting = (setting ?: PreLoadSetting())
        //检测上次加载时间
        val last = PreDataSaveHelper.getLastLoadTime(preLoadKey)
        // With the default frequency of 86,400,000 (24 hours in milliseconds), a key loaded
        // 3,600,000 ago gives a smaller difference, so it is skipped.
        if (currentTime() - last < loadSetting.frequency) {
            LOG.d(PRELOAD_LOG_TAG, "preload $preLoadKey failed cause by frequency")
            return@runInCatch
        }
        // A newer preload for the same key replaces the older one: the old observer is cancelled
        // before the new one takes its map slot.
        if (preLoadRequest.containsKey(preLoadKey)) {
            preLoadRequest[preLoadKey]?.cancelRequest()
        }
        val observer = object : PreLoadObserver<T>() {
            override fun onSuccess(t: T) {
                //保存请求结果
                PreDataSaveHelper.save(preLoadKey, t, loadSetting)
                //移除数据
                preLoadRequest.remove(preLoadKey)
                LOG.d(PRELOAD_LOG_TAG, "preload $preLoadKey success at ${loadSetting.loadTime.printTime()}")
            }
        }
        preLoadRequest[preLoadKey] = observer
        this@preLoad?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.io())
            ?.subscribe(observer)
    }
}
