/*
 * Per-key preload timing: when the result arrived, how long it stays valid, and the minimum gap
 * between preloads.
 */
package com.talvovan.network.preload

import com.talvovan.base.utils.currentTime
import java.util.concurrent.TimeUnit

data class PreLoadSetting(
    val timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    var loadTime: Long = currentTime(),//请求结果响应事件
    var effectiveTime: Long = -1L,//有效时间
    var frequency: Long = (24 * 60 * 60 * 1000L),//预加载频率 单位毫秒 默认24小时
)
