/*
 * Holds the promotion data for the home, payment and launch-screen slots and decides whether each
 * may be shown. saveData stores the list in memory and as JSON under sp_key_drainage, then
 * preloads images; readers go through drainageList, which refills memory from that JSON when
 * empty. Each show method checks its slot's limits kept in SpHelper, calls the supplied callback
 * only when the slot passes, and returns whether it did.
 */
package com.talvovan.exam.utils

import com.talvovan.base.BaseApplication
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.isBeforeToday
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.preloadImage as preloadImageUrl
import com.talvovan.base.utils.sameDay
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.stringToTimestamp
import com.talvovan.base.utils.toJsonStr
import com.talvovan.network.api.bean.DrainageBean
import com.talvovan.network.api.bean.DrainageListBean

/**
 * 导流活动
 *
 */
object DrainageManager {
    const val TAG = "DrainageManager"
    private var drainageListBean: DrainageListBean? = null
    const val KEY_DRAINAGE_HOME_CLICK_TIME = "key_drainage_home_click_time"
    const val KEY_DRAINAGE_SCREEN_SHOW_COUNT = "key_drainage_screen_show_count"
    const val KEY_DRAINAGE_SCREEN_SHOW_DATE = "key_drainage_screen_show_date"
    const val KEY_DRAINAGE_SCREEN_IMG_URL = "key_drainage_screen_img_url"

    // 内存中没有时从本地缓存读取
    private val drainageList: DrainageListBean?
        get() {
            // Reloads only while the field is null; if parsing yields null the field stays null
            // and the next read tries again.
            if (drainageListBean == null) {
                synchronized(DrainageManager) {
                    drainageListBean = SpHelper.get("sp_key_drainage", "").toString().objFromJsonStr(DrainageListBean::class.java)
                }
            }
            return drainageListBean
        }

    private fun preloadImage(data: DrainageListBean?) {
        data?.screen?.image_url?.let {
            BaseApplication.context.preloadImageUrl(it)
        }
        data?.payment?.image_url?.let {
            BaseApplication.context.preloadImageUrl(it)
        }
    }

    /**
     * 主页活动
     */
    fun home(): DrainageBean? {
        return drainageList?.home
    }

    /**
     * 主页活动点击
     */
    fun homeClick() {
        SpHelper.put(KEY_DRAINAGE_HOME_CLICK_TIME, currentTime())
    }

    /**
     * 主页活动展示
     */
    fun homeShow(showRunnable: (data: DrainageBean) -> Unit): Boolean {
        LOG.d(TAG, "prepare show home")
        val home = home()
        if (home != null) {
            // Reads the time recorded by homeClick; once a click is stored for today, home stays
            // hidden until the day changes.
            val clickTime = SpHelper.get(KEY_DRAINAGE_HOME_CLICK_TIME, 0L).toLong()
            LOG.d(TAG, "show home limit clickTime:$clickTime")
            // An empty or missing title also blocks display, even with no click recorded.
            if (!sameDay(clickTime, currentTime()) && !home.title.isNullOrEmpty()) {
                showRunnable.invoke(home)
                LOG.d(TAG, "success show home")
                return true
            }
        }
        return false
    }

    /**
     * 支付活动
     */
    fun payment(): DrainageBean? {
        return drainageList?.payment
    }

    fun paymentShow(showRunnable: (data: DrainageBean) -> Unit): Boolean {
        LOG.d(TAG, "prepare show payment")
        val payment = payment()
        if (payment != null) {
            showRunnable.invoke(payment)
            return true
        }
        return false
    }

    /**
     * 保存导流数据
     */
    fun saveData(drainageList: DrainageListBean?) {
        synchronized(DrainageManager) {
            // Both updates happen under the lock the lazy getter uses, so a reload cannot run
            // between them.
            this.drainageListBean = drainageList
            SpHelper.put("sp_key_drainage", drainageList.toJsonStr())
        }
        LOG.d(TAG, "save drainage data:${drainageList.toJsonStr()}")
        // Only the screen and payment image URLs are preloaded; the home entry is not.
        preloadImage(drainageList)
    }

    /**
     * 开屏活动
     */
    fun screen(): DrainageBean? {
        return drainageList?.screen
    }

    fun screenShow(showRunnable: (data: DrainageBean) -> Unit): Boolean {
        LOG.d(TAG, "prepare show screen")
        val screen = screen()
        if (screen != null) {
            // Count, date and URL describe the last launch-screen display and are rewritten
            // together after each one.
            var showCount = SpHelper.get(KEY_DRAINAGE_SCREEN_SHOW_COUNT, 0).toInt()
            val showDate = SpHelper.get(KEY_DRAINAGE_SCREEN_SHOW_DATE, 0L).toLong()
            val lastUrl = SpHelper.get(KEY_DRAINAGE_SCREEN_IMG_URL, "").toString()
            LOG.d(TAG, "show screen limit count:$showCount times:${screen.times}, url:${screen.image_url}, lastImageUrl:$lastUrl")
            // A different image or a new day restarts the count, so times acts as a per-day,
            // per-image limit.
            if (lastUrl != screen.image_url || !sameDay(showDate, currentTime())) {
                showCount = 0
            }

            // Display is allowed when there is no expiry, or when isBeforeToday does not report
            // the parsed expiry as earlier than today.
            val chickEnable = screen.expire_at.isNullOrEmpty() || !isBeforeToday(stringToTimestamp(screen.expire_at!!))
            // Example: times = 2, same image, same day, stored count 2 gives 2 < 2 false, so
            // nothing is shown. The next day the count resets to 0, the screen shows and 1 is
            // stored. A changed image passes even when times is null or 0.
            if (chickEnable && !screen.image_url.isNullOrEmpty() && (showCount < (screen.times ?: 0) || lastUrl != screen.image_url)) {
                showRunnable.invoke(screen)
                LOG.d(TAG, "success show screen")
                SpHelper.put(KEY_DRAINAGE_SCREEN_SHOW_COUNT, showCount + 1)
                SpHelper.put(KEY_DRAINAGE_SCREEN_SHOW_DATE, currentTime())
                SpHelper.put(KEY_DRAINAGE_SCREEN_IMG_URL, screen.image_url ?: "")
                return true
            }
        }
        return false
    }
}
