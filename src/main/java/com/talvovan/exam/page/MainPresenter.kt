/*
 * Presenter for MainActivity that fetches the course tab, the drainage entry and its page info,
 * and the app version, then passes the results to the view or stores them in runtime globals. Each
 * kind of request keeps its own subscriber. Starting a new request cancels the previous one, so a
 * stale response cannot overwrite a newer result. updateGuideInfo leads into preLoadDrainageInfo,
 * because the main-button response supplies the btnId used to fetch the page info. Failures are
 * only logged, except that a prompted version check may also show a toast.
 */
package com.talvovan.exam.page

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.currentDrainageEnter
import com.talvovan.base.runtime.currentDrainagePageInfo
import com.talvovan.base.runtime.currentExamId
import com.talvovan.base.runtime.currentExamName
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.update.AppVersionData
import com.talvovan.base.utils.ChannelUtil
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.preloadImage
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.version
import com.talvovan.base.utils.versionCode
import com.talvovan.exam.entity.toDrainageEnter
import com.talvovan.exam.entity.toDrainagePageInfo
import com.talvovan.network.api.MainApi
import com.talvovan.network.api.SysApi
import com.talvovan.network.api.form.CheckVersionForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class MainPresenter: BasePresenter<MainActivity>() {
    /**
     * Handles to in-flight requests, kept so that a repeat call can cancel the earlier request
     * before starting a new one.
     */
    private var mainButtonRequest: RxSubscriber<*>? = null
    private var tabButtonRequest: RxSubscriber<*>? = null
    private var preLoadDrainageInfoRequest: RxSubscriber<*>? = null

    fun checkTab() {
        tabButtonRequest?.cancelRequest()
        tabButtonRequest = HttpHelper.create(MainApi::class.java)
            .courseTab(currentExamId)
            .bindRequest(this, {
                // Only an is_check of 1 counts as checked, so a null data field gives false and a
                // null tab name.
                mView?.changeCourseTab(it.data?.is_check==1, it.data?.tab_name)
            }, { msg, code ->
                LOG.e("MainPresenter checkTab failed : $code $msg")
            }, showLoading = false)
    }

    fun updateGuideInfo() {
        // These values are read once here, so the response is tagged with the selection that made
        // the request even if the globals change before it returns.
        val examId = currentExamId
        val subjectId = currentSubjectId
        val examName = currentExamName
        // Cancelling the earlier requests means only the latest exam and subject selection can
        // write currentDrainageEnter and currentDrainagePageInfo.
        mainButtonRequest?.cancelRequest()
        // Also cancels any page-info fetch that an earlier main-button response started.
        preLoadDrainageInfoRequest?.cancelRequest()
        // Cleared at once so that page info from the previous selection is not read while the new
        // one loads, and it stays null when no btnId arrives.
        currentDrainagePageInfo = null
        mainButtonRequest = HttpHelper.create(MainApi::class.java)
            .mainButton(examId, subjectId)
            .bindRequest(this, {
                if (it.data != null) {
                    val data = it.data!!.toDrainageEnter().apply {
                        this.examId = examId
                        this.subjectId = subjectId
                        this.examName = examName
                    }
                    currentDrainageEnter = data

                    mView?.preloadImage(data.bannerUrl)

                    // Starts the page-info fetch only when the response carries a button id, and
                    // that fetch replaces any earlier one.
                    data.btnId?.let {
                        preLoadDrainageInfo(it.toInt().toString())
                    }
                    LOG.d("MainPresenter updateMainButton success : $examId $subjectId")
                } else {
                    // A successful response without data clears the entry, so the previous
                    // selection's entry does not remain.
                    currentDrainageEnter = null
                    LOG.d("MainPresenter updateMainButton failed cause null data : $examId $subjectId")
                }
            }, { msg, code ->
                LOG.e("MainPresenter updateMainButton failed : $code $msg")
            }, showLoading = false)
    }

    private fun preLoadDrainageInfo(btnId: String) {
        preLoadDrainageInfoRequest?.cancelRequest()
        preLoadDrainageInfoRequest = HttpHelper.create(MainApi::class.java)
            .teacher(btnId)
            .bindRequest(this, {
                // When data is null, the value set by updateGuideInfo is left in place, which is
                // null.
                it.data?.let { data ->
                    currentDrainagePageInfo = data.toDrainagePageInfo()
                }
            }, { msg, code ->
                LOG.e("MainPresenter preLoadDrainageInfo failed : $code $msg")
            }, showLoading = false)
    }

    private var checkVersionRequest: RxSubscriber<*>? = null
    /**
     * showPrompt decides whether the check is visible: when it is false, no loading indicator
     * appears and errors are never shown as a toast.
     */
    fun checkUpdate(showPrompt: Boolean) {
        // Sends the platform, channel, version code and version name so the server can decide
        // whether an update applies.
        val form = CheckVersionForm(
            app_type = "android",
            channel_code = ChannelUtil.getChannel(),
            version_code = versionCode.toString(),
            version_number = version
        )

        checkVersionRequest?.cancelRequest()
        // Unlike the other requests here, this one is bound with null instead of this presenter.
        checkVersionRequest = HttpHelper.create(SysApi::class.java)
            .checkAndUpdate(form)
            .map { response ->
                // Always wraps an AppVersionData, with null fields when the response has no data
                response.wrapper(
                    AppVersionData(
                        response.data?.appLink,
                        response.data?.appVersionNumber,
                        response.data?.content,
                        response.data?.isForce,
                        response.data?.isUpdate,
                        response.data?.ruleId
                    )
                )
            }.bindRequest(null, { response ->
                response.data?.also { mView?.updateVersion(it) }
            }, { msg, code ->
                if (showPrompt && msg != null) showToast(msg)
                LOG.e("CheckAndUpdateWorker checkAndUpdate failed : $code $msg")
            }, showLoading = showPrompt)
    }
}
