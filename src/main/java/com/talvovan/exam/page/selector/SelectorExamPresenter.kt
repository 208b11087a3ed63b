/*
 * Fetches the exam list and turns each returned item into an ExamNode inside the stream's map
 * step. On success it opens the first group and hands the list to the activity. On failure it
 * shows a toast, shows the activity's error view and logs the code.
 */
package com.talvovan.exam.page.selector

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.ExamNode
import com.talvovan.exam.entity.toExamNode
import com.talvovan.network.api.SubjectApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class SelectorExamPresenter : BasePresenter<SelectorExamActivity>() {

    /**
     * 网络请求考试数据
     */
    fun requestExamData() {
        // A null data field maps to an empty list, which is rewrapped with wrapper before the
        // callbacks run.
        HttpHelper.create(SubjectApi::class.java).examList().map {
            val list = ArrayList<ExamNode>()
            it.data?.forEach { exam ->
                list.add(exam.toExamNode())
            }
            return@map it.wrapper(list)
        }.bindRequest(
                this,
                {
                    val examGroups: List<ExamNode>? = it.data
                    // A null or empty result leaves the screen as it is: setExamData is not called
                    // and no error is shown.
                    if (examGroups.isNullOrEmpty().not()) {
                        // Marks the first group as open before the adapter receives the list.
                        examGroups?.get(0)?.isOpen = true
                        mView?.setExamData(examGroups)
                    }
                },
                { error, code ->
                    error?.showToast()
                    mView?.updateMsg(error, code)
                    LOG.e("SelectorExamPresenter requestExamData failed : $code $error")
                }
        )
    }
}
