/*
 * Captures the full generic type so Gson can rebuild the menu data.
 */
package com.talvovan.exam.page.home

import com.google.gson.reflect.TypeToken
import com.talvovan.exam.entity.HomeMenuData
import com.talvovan.network.api.bean.ApiResponse

class MenuTypeToken : TypeToken<ApiResponse<HomeMenuData>>()
