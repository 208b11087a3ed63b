/*
 * Stores a statistics response on the presenter, broadcasts its right ratio with the subject
 * index, and passes the stored value to the view. For fresh data with marking enabled, it also
 * records a "subject_view" analytics point and the done count. Later reads use the presenter
 * field, so they see the value set in the first step.
 */
package com.talvovan.exam.page.home

import com.talvovan.analysis.markPoint
import com.talvovan.analysis.settingMarkCurrentDoneNum
import com.talvovan.base.event.EVENT_CODE_UPDATE_RIGHT_RADIO
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.exam.entity.RightRadioEvent
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.StatisticsBean
import com.talvovan.network.preload.ReLoadCallBack

class StatisticsCallback(
    private val presenter: HomeContentPresenter, private val subjectIndex: Int,
    private val shouldMark: Boolean
) : ReLoadCallBack<ApiResponse<StatisticsBean>> {
    override fun callback(isCache: Boolean, data: ApiResponse<StatisticsBean>?) {
        // The field is overwritten even with null, so a null response clears earlier statistics.
        presenter.currentStatistics = data?.data
        // A missing ratio is broadcast as 0f; the subject index is sent as a string.
        EventBusManager.post(
            EventMessage(
                EVENT_CODE_UPDATE_RIGHT_RADIO,
                RightRadioEvent(
                    presenter.currentStatistics?.right_ratio ?: 0f, subjectIndex.toString()
                )
            )
        )
        presenter.mView?.updateStatistics(presenter.currentStatistics)
        // Cached results never mark; both the point and the done count need shouldMark and fresh
        // data.
        if (shouldMark && !isCache) {
            markPoint("subject_view") { point ->
                point["practise_days"] = presenter.currentStatistics?.answer_day_num ?: 0
                point["practise_number"] = presenter.currentStatistics?.answer_num ?: 0
                point["practise_accuracy"] = presenter.currentStatistics?.right_ratio ?: 0
            }
            settingMarkCurrentDoneNum(presenter.currentStatistics?.answer_num ?: 0)
        }
    }
}
