/*
 * Fetches teacher information for a button id and sends collect forms through MainApi, with each
 * call wired up by bindRequest. loadDrainageInfo checks the fetched info against the preloaded
 * info and passes it to the view only when they differ. collect keeps at most one outstanding
 * request by cancelling the previous one.
 */
package com.talvovan.exam.page.drainage

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.runtime.DrainagePageInfo
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.toDrainagePageInfo
import com.talvovan.network.api.MainApi
import com.talvovan.network.api.form.CollectForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest

class DrainagePresenter : BasePresenter<DrainageActivity>() {

    /**
     * Holds the most recent collect call so the next collect can cancel it. It is null until
     * collect first runs.
     */
    private var collectRequest: RxSubscriber<*>? = null

    fun loadDrainageInfo(btnId: String, preInfo: DrainagePageInfo) {
        // Without preloaded teacher info, show loading and surface failures to the user
        val noPre = preInfo.teacherId.isNullOrEmpty()
        HttpHelper.create(MainApi::class.java).teacher(btnId)
            .bindRequest(
                presenter = this,
                onSuccessCallback = {
                    val info = it.data?.toDrainagePageInfo() ?: return@bindRequest
                    if (preInfo != info) {
                        // Nothing is pushed when the fetched info equals preInfo, so a view
                        // already showing the preloaded data is not refilled. If data is null, the
                        // callback returns early with no update.
                        mView?.loadDrainageInfo(info)
                    }
                },
                onFailureCallback = { msg, code ->
                    if (noPre) {
                        (msg ?: "未知异常").showToast()
                    }
                    LOG.e("MainPresenter preLoadDrainageInfo failed : $code $msg")
                },
                showLoading = noPre
            )
    }

    fun collect(form: CollectForm) {
        // Cancels a still-pending earlier collect before it is replaced, so at most one request is
        // tracked at a time.
        collectRequest?.cancelRequest()
        collectRequest = HttpHelper.create(MainApi::class.java).collect(form).bindRequest(
            presenter = null,
            onFailureCallback = { msg, code ->
                LOG.e("DrainagePresenter collect failed : $code $msg")
            },
            showLoading = false
        )
    }
}
