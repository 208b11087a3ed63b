/*
 * Captures the full generic type so Gson can rebuild the statistics data.
 */
package com.talvovan.exam.page.home

import com.google.gson.reflect.TypeToken
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.StatisticsBean

class StatisticsTypeToken : TypeToken<ApiResponse<StatisticsBean>>()
