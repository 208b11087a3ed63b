/*
 * Runs the home pop-up step that offers ChapterGuideFragment and then hands control to the next
 * handler. handleDialogShow registers nextStep through limitListenOnce and shows the fragment from
 * inside limitCheck. Dismissing the fragment also calls nextStep, and its sure button opens the
 * chapter page through paramRequest.toChapter. Three custom limit steps read state from
 * controller, SpHelper and userSubject, and two of them write SpHelper keys in afterShow so that
 * later checks see what was shown.
 */
package com.talvovan.exam.page.home.dialog.handlers

import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.page.home.dialog.ChapterGuideFragment
import com.talvovan.exam.page.home.dialog.manager.BaseHomeDialogHandler
import com.talvovan.login.utils.userSubject

class AfterTopicDialogHandler(priority: Int) : BaseHomeDialogHandler(priority) {
    /**
     * Built on the first handleDialogShow and reused after that, so every later check goes through
     * the same fragment and the same DialogLimit instance.
     */
    private val afterTopicGuideFragment by lazy {
        ChapterGuideFragment().apply {
            setOnBtnSureListener {
                controller.paramRequest.toChapter()
            }
            setOnDismissListener {
                nextStep()
            }
            dialogLimit = (DialogLimit.DialogLimitBuilder().tag("afterTopic")
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun name(): String {
                        return "resumeCount"
                    }

                    override fun beforeShow(): Boolean {
                        // True only while resumeCount is 0 or 1. For example, 1 returns true and 2
                        // returns false.
                        return controller.resumeCount <= 1
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun name(): String {
                        return "afterTopic"
                    }

                    override fun beforeShow(): Boolean {
                        val afterTopic = SpHelper.get("sp_key_home_dialog_after_topic", "")
                        LOG.d(
                            "DialogLimit",
                            "afterTopic beforeShow 1:$afterTopic 2:${controller.paramRequest.subjectId}"
                        )
                        // True when the stored value differs from the current subjectId, so a key
                        // that holds the current subject id makes this step return false.
                        return afterTopic != controller.paramRequest.subjectId
                    }

                    override fun afterShow() {
                        // Overwrites the stored subject id after a show, so that value no longer
                        // matches subjectId on later checks.
                        SpHelper.put("sp_key_home_dialog_after_topic", "")
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun name(): String {
                        return "singleExam"
                    }

                    override fun beforeShow(): Boolean {
                        // Returns false at once when there is no user subject or exam info.
                        // Otherwise it is true only when the current exam id equals the id saved
                        // by afterShow below, with 0 as the default.
                        val currentExamId = userSubject?.examination_info?.id ?: return false
                        return currentExamId == SpHelper.get(
                            "sp_key_home_dialog_after_topic_in_exam", 0
                        )
                    }

                    override fun afterShow() {
                        // Records the exam id only when one exists and leaves the previously
                        // stored value in place otherwise.
                        val currentExamId = userSubject?.examination_info?.id
                        if (currentExamId != null) {
                            SpHelper.put(
                                "sp_key_home_dialog_after_topic_in_exam", currentExamId
                            )
                        }
                    }
                })
                .create())
        }
    }


    override fun handleDialogShow() {
        LOG.d("DialogLimit", "start try after topic")
        // The chain moves on either through the listener given to limitListenOnce or through the
        // fragment's dismiss listener.
        afterTopicGuideFragment.limitListenOnce {
            nextStep()
        }.limitCheck {
            afterTopicGuideFragment.show(controller.radioType, controller.paramRequest.fragmentManager)
        }
    }
}
