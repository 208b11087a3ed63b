/*
 * Holds mutable dialog-related state for same-package code around one ParamRequest, and opens the
 * H5 daily-practice exam for the request's subject.
 */
package com.talvovan.exam.page.home.dialog.manager

import com.talvovan.base.utils.LOG
import com.talvovan.exam.entity.CouponItem
import com.talvovan.network.api.bean.ProductBean
import com.talvovan.web.utils.toH5Exam

class HomeDialogController(val paramRequest: HomeDialogChainManager.ParamRequest) {

    internal var coupons: ArrayList<CouponItem>? = null
    internal var receiverCoupons: ArrayList<CouponItem>? = null
    internal var webPopUrl: String? = null
    internal var radioType: Int = 3
    internal var freeProductBean: ProductBean? = null
    internal var chapterEnable: Boolean = false
    internal var everyDayEnable: Boolean = false
    internal var everyDayTopicNumber: Int? = 0
    internal var resumeCount: Int = 0

    fun toWorkEveryDay() {
        LOG.d("DialogLimit", "toWorkEveryDay subjectId ${paramRequest.subjectId}")
        // Opens the H5 exam page for the request's subjectId, with examType 1 and a fixed
        // practice-entrance label; the false flag is passed through unchanged.
        toH5Exam(
            paramRequest.subjectId,
            false,
            examType = 1,
            practiseEntrance = "每日一练"
        )
    }
}
