/*
 * Turns a home-content router id into one action for the given HomeContentFragment. The action is
 * a method on that page, a Router page with extras, or an H5 page. Subject-scoped targets take the
 * page's currentSubjectId as a string. Targets tied to the exam or the guide flow first need the
 * user subject, or a MainActivity host. An id with no matching case falls back to routerUrl,
 * opening it in a web view when it is non-empty and otherwise showing a toast with the id.
 */
package com.talvovan.exam.page.home

import com.talvovan.base.router.Router
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.exam.page.MainActivity
import com.talvovan.login.utils.getUserSubject
import com.talvovan.web.utils.toH5Overwhelming

object HomeRouterMapping {


    fun contentRoute(routerId: String?, routerUrl: String?, page: HomeContentFragment, from:String? = null) {
        // "linian" and "mokao" open the same list route and differ only in paper_type, 3 versus 2.
        when (routerId){
            "zhangjie" -> page.locationChapterList()
            "linian" -> {
                Router.toPage("/app/exam/epaper_list") {
                    it.withString("subject_id", "${page.currentSubjectId}")
                    it.withInt("paper_type", 3)
                }
            }
            "mokao" -> {
                Router.toPage("/app/exam/epaper_list") {
                    it.withString("subject_id", "${page.currentSubjectId}")
                    it.withInt("paper_type", 2)
                }
            }
            "beikao" -> {
                // If getUserSubject() or its examination_info is null, nothing happens and no
                // feedback is given.
                getUserSubject()?.examination_info?.let { subjectBean ->
                    Router.toPage("/app/exam/news") {
                        it.withString("exam_id", "${subjectBean.id}")
                        it.withString("exam_name", subjectBean.subject_name)
                        // The subject_name extra takes the page title, while exam_name comes from
                        // the subject record.
                        it.withString("subject_name", page.getTitle())
                        it.withString("from", from)
                    }
                }
            }
            "cuoti" -> Router.toPage("/app/topic/wrong_book") {
                it.withString("subject_id", "${page.currentSubjectId}")
            }
            "meiri" -> page.homeContentDialogManager.prepareToWorkEveryDay()
            "kaoqian" -> "${page.currentSubjectId}".toH5Overwhelming(getUserSubject()?.examination_info?.subject_name)
            "yinliu" -> {
                // Proceeds only when the host is a MainActivity with current guide entry info; the
                // previous guide page info is optional and added only when present.
                page.activity?.let { ac ->
                    if (ac is MainActivity) {
                        ac.getCurrentGuideInfoEnter()?.let { enter ->
                            Router.toPage("/app/guideflow/main") {
                                it.withString("button", enter.toJsonStr())
                                ac.getPreGuidePageInfo()?.let { pre ->
                                    it.withString("pre_guide_flow_info",pre.toJsonStr())
                                }
                                it.withString("from",from)

                            }
                        }
                    }
                }
            }
            else -> {
                // A null or empty routerUrl both lead to the toast, which includes the unmatched
                // id.
                if (routerUrl.isNullOrEmpty()){
                    showToast("\u672a\u77e5\u7684Id:$routerId")
                }else{
                    Router.toWebView(routerUrl)
                }
            }
        }
    }
}
