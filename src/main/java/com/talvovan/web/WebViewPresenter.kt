/*
 * Presenter for WebViewActivity that remembers the entry url and handles submissions and payments.
 * newSubmissions stores the subject and a timestamp when the entry url contains exam_type=1, and
 * always starts a statistics preload.
 */
package com.talvovan.web

import com.talvovan.base.KV_KEY_HOME_DIALOG_AFTER_REWORK_SUFFIX
import com.talvovan.base.SP_KEY_HOME_DIALOG_AFTER_TOPIC
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.getCurrentSubjectId
import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.login.utils.getUserInfo
import com.talvovan.network.api.MainApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.preload.PRE_LOAD_KEY_STATISTICS_PREFIX
import com.talvovan.network.preload.preLoad
import com.talvovan.web.entity.PayData
import com.talvovan.web.utils.WebPayHelper

class WebViewPresenter : BasePresenter<WebViewActivity>() {

    /**
     * When this is null, newSubmissions skips storage but still preloads.
     */
    var enterUrl: String? = null

    /**
     * Lazy, so mView is read at the first pay call, not at construction.
     */
    private val webPayHelper by lazy {
        WebPayHelper(mView, this)
    }

    private fun preLoadSubjectStatistics(subjectId: String) {
        // An empty subjectId falls back to the current subject; an empty result or "0" skips the
        // preload.
        val currentSubjectId = subjectId.ifEmpty { getCurrentSubjectId() }
        if (currentSubjectId.isEmpty() || currentSubjectId == "0") return
        HttpHelper.create(MainApi::class.java).statistics(currentSubjectId)
            .preLoad("$PRE_LOAD_KEY_STATISTICS_PREFIX$subjectId")
    }

    fun newSubmissions(subjectId: String) {
        enterUrl?.let {
            if (it.contains("exam_type=1")) {
                SpHelper.put(SP_KEY_HOME_DIALOG_AFTER_TOPIC, subjectId)
                // "_" keeps the key valid without user info, e.g. subject "12" gives the suffix
                // "_12".
                val stuId = getUserInfo()?.stu_id ?: "_"
                KVStorage.asyncSave(
                    KV_KEY_HOME_DIALOG_AFTER_REWORK_SUFFIX + "${stuId}$subjectId",
                    currentTime().toString()
                )
            }
        }
        preLoadSubjectStatistics(subjectId)
    }

    fun pay(payData: PayData) {
        webPayHelper.pay(payData)
    }

    fun settingEnterUrl(url: String?) {
        enterUrl = url
    }

}
