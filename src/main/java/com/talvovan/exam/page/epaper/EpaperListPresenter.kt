/*
 * Fetches the papers for a subject and type through QuestionsApi, converts each entry with
 * toEpaperItem into epaperList, then pushes totals and a flag to the attached view. On failure it
 * shows the message as a toast, clears the flag and logs the code.
 */
package com.talvovan.exam.page.epaper

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.EpaperItem
import com.talvovan.exam.entity.toEpaperItem
import com.talvovan.network.api.QuestionsApi
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class EpaperListPresenter : BasePresenter<EpaperListActivity>() {

    /**
     * A val that is only cleared and refilled in place on each successful response, never
     * replaced.
     */
    val epaperList = ArrayList<EpaperItem>()

    fun request(subjectId: String, type: Int) {
        HttpHelper.create(QuestionsApi::class.java)
            .getPapers(subjectId, type)
            .bindRequest(
                this, {
                    var size = 0
                    // Becomes true once any converted item has examState.buyState set; stays false
                    // for an empty or missing list.
                    var freeFlag = false
                    // If paper_list is null, the old list stays and no list update is sent, but
                    // the counts still go out with size 0.
                    it.data?.paper_list?.apply {
                        size = this.size
                        epaperList.clear()
                        forEach { bean ->
                            val item = bean.toEpaperItem()
                            epaperList.add(item)
                            if (item.examState.buyState) {
                                freeFlag = true
                            }
                        }
                        mView?.notifyListUpdate()
                    }
                    mView?.updateText(
                        "共${size}套",
                        "已完成${it.data?.my_done_num ?: 0}套",
                        "${it.data?.total_people ?: 0}人正在练习"
                    )
                    mView?.updateFreeFlag(freeFlag)
                }, { msg, code ->
                    msg?.let {
                        showToast(it)
                    }
                    // Failure always turns the flag off, whatever it was before.
                    mView?.updateFreeFlag(false)
                    LOG.e("EpaperListPresenter request failed : $code $msg")
                }
            )
    }
}
