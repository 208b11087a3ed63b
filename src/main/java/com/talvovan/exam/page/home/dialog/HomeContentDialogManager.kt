/*
 * Decides when to try showing four home-page dialogs, each wrapped in a DialogLimit chain of named
 * steps. The host supplies data, navigation, the subject id and the FragmentManager through
 * ParamRequest. Setter methods and onPageResume update shared flags and a resume counter, which
 * the steps read later. Each attempt calls limitCheck with a show lambda, while async steps fetch
 * data through host callbacks and report back through limit(...). Steps also read and write
 * SharedPreferences and a key-value store, so what appears depends on earlier sessions too.
 */
package com.talvovan.exam.page.home.dialog

import androidx.fragment.app.FragmentManager

import com.talvovan.base.utils.KVStorage
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.currentTime
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.sameDay
import com.talvovan.base.weight.dialog.AppDialogFragment
import com.talvovan.base.weight.dialog.DialogLimit
import com.talvovan.exam.R
import com.talvovan.login.utils.getUserInfo
import com.talvovan.login.utils.getUserSubject
import com.talvovan.web.utils.toH5CourseDetail
import com.talvovan.web.utils.toH5Exam

class HomeContentDialogManager(
    val paramRequest: HomeContentDialogManager.ParamRequest
) {
    /**
     * Host-side hooks: the two request methods answer through callbacks rather than return values,
     * and the async limit steps below wait on those callbacks.
     */
    interface ParamRequest {
        fun requestFreeParam(callback: (productId: String?, imageUrl: String?, hasPaySyl: String?) -> Unit)
        fun requestRightRatio(callback: (Float) -> Unit)
        fun toChapter()
        val subjectId: String
        val fragmentManager: FragmentManager
    }

    /**
     * Counts onPageResume calls and is incremented before any check runs. Example: on the first
     * resume the steps see 1, so the afterTopic step (<= 1) returns true and the freeGuide step (>
     * 1) returns false. On the second resume the two results flip.
     */
    private var resumeCount = 0
    private var chapterEnable = false
    private var freeProductId: String? = null
    private var freeProductImageUrl: String? = null
    private var freeProductFlag: String? = null
    private var everyDayEnable: Boolean = false
    /**
     * Style passed to the after-topic dialog; it stays 3 until the ratioStyle step assigns it.
     */
    private var radioType: Int = 3
    private var everyDayTopicNumber: Int? = 0

    /**
     * Only stores the flag and shows nothing; the rework dialog's menuEnable step reads it when
     * prepareToWorkEveryDay runs.
     */
    fun dialogChapterEnable(hasChapter: Boolean) {
        if (chapterEnable != hasChapter) {
            chapterEnable = hasChapter
        }
    }

    fun dialogEveryDayEnable(hasEveryDay: Boolean, count: Int?) {
        // The count is stored before the enable check, so any show attempt below or from a later
        // pageResume passes the latest number, even a null one.
        everyDayTopicNumber = count
        // A show attempt happens here only when the flag actually changes; repeated calls with the
        // same value just update the count.
        if (everyDayEnable != hasEveryDay) {
            everyDayEnable = hasEveryDay
            showEveryDay()
        }
        LOG.d("DialogLimit", "everyDayGuide change enable $hasEveryDay $everyDayTopicNumber")
    }

    fun onPageResume() {
        resumeCount++
        pageResume()
    }

    fun prepareToWorkEveryDay() {
        LOG.d("DialogLimit", "start try everyDayRework")
        // Registers toWorkEveryDay as a one-time listener on the rework dialog's limit chain, then
        // runs the check whose lambda shows the dialog.
        everyDayReworkDialog.limitListenOnce {
                toWorkEveryDay()
            }.limitCheck {
                everyDayReworkDialog.show(paramRequest.fragmentManager)
            }
    }

    /**
     * Tries the three guide dialogs in a fixed order on every resume: free product, daily
     * practice, then after-topic. Each one evaluates only its own steps.
     */
    private fun pageResume() {
        LOG.d("DialogLimit", "start try freeGuide")
        freeGuideFragment.limitCheck {
            freeGuideFragment.show(freeProductImageUrl, freeProductFlag, paramRequest.fragmentManager)
        }
        showEveryDay()
        LOG.d("DialogLimit", "start try afterTopicGuide")
        afterTopicGuideFragment.limitCheck {
            afterTopicGuideFragment.show(radioType, paramRequest.fragmentManager)
        }
    }

    private fun showEveryDay() {
        LOG.d("DialogLimit", "start try everyDayGuide")
        everyDayGuideFragment.limitCheck {
            everyDayGuideFragment.show(everyDayTopicNumber, paramRequest.fragmentManager)
        }
    }

    /**
     * Daily practice guide. Its menuEnable step returns true while everyDayEnable is false. Its
     * resumeCount step returns true only before the first onPageResume, so only attempts made from
     * dialogEveryDayEnable before that resume see it true.
     */
    private val everyDayGuideFragment by lazy {
        EveryDayGuideFragment().apply {
            onBtnSureListener = {
                toWorkEveryDay()
            }
            dialogLimit = DialogLimit.DialogLimitBuilder()
                .tag("everyDay")
                .anotherDay(true)
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        return !everyDayEnable
                    }

                    override fun name(): String {
                        return "menuEnable"
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        return resumeCount == 0
                    }

                    override fun name(): String {
                        return "resumeCount"
                    }
                })
                .create()
        }
    }

    fun toWorkEveryDay() {
        LOG.d("DialogLimit", "toWorkEveryDay subjectId ${paramRequest.subjectId}")
        // Opens the exam page for the current subject with examType 1 and a fixed entrance label.
        toH5Exam(paramRequest.subjectId, false, examType = 1, practiseEntrance = "\u6bcf\u65e5\u4e00\u7ec3")
    }

    private val freeGuideFragment by lazy {
        FreeGuideFragment().apply {
            onImgClickListener = {
                toH5CourseDetail(freeProductId, paramRequest.subjectId, "\u5546\u54c1\u8d2d\u4e70\u5f15\u5bfc\u5f39\u7a97")
            }
            dialogLimit = DialogLimit.DialogLimitBuilder()
                .tag("freeGuide")
                .anotherDay(true)
                .maxTimes(5)
                .addCustomAsyncLimit(object : DialogLimit.AsyncStepLimit() {
                    override fun async() {
                        // The flag and image URL are stored whatever the result, but freeProductId
                        // changes only for a non-empty id. A null or empty id calls limit(true)
                        // and keeps any earlier id for the image click handler.
                        paramRequest.requestFreeParam { productId, imageUrl, hasPaySyl ->
                            freeProductFlag = hasPaySyl
                            freeProductImageUrl = imageUrl
                            if (productId.isNullOrEmpty()) {
                                limit(true)
                            } else {
                                freeProductId = productId
                                limit(false)
                            }
                        }
                    }

                    override fun name(): String {
                        return "productId"
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    // Returns true only from the second resume on, and only while the stored
                    // need-flag is false; an unset flag reads as false.
                    override fun beforeShow(): Boolean {
                        return resumeCount > 1
                                && !SpHelper.get("sp_key_current_free_product_need_flag", false)
                    }

                    override fun name(): String {
                        return "pageBack"
                    }
                })
                .create()
            // Resets the need-flag on dismiss, so the pageBack step reads it as false after this
            // dialog closes.
            setOnDismissListener {
                SpHelper.put("sp_key_current_free_product_need_flag", false)
            }
        }
    }

    /**
     * Chapter guide that is shown with the style in radioType; its button calls the host's
     * toChapter.
     */
    private val afterTopicGuideFragment by lazy {
        ChapterGuideFragment().apply {
            onBtnSureListener = {
                paramRequest.toChapter()
            }
            dialogLimit = DialogLimit.DialogLimitBuilder()
                .tag("afterTopic")
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        return resumeCount <= 1
                    }

                    override fun name(): String {
                        return "resumeCount"
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit {
                    override fun beforeShow(): Boolean {
                        // Compares the stored subject with the current one; afterShow below resets
                        // the stored value to an empty string.
                        val afterTopic = SpHelper.get("sp_key_home_dialog_after_topic", "")
                        LOG.d("DialogLimit", "afterTopic beforeShow 1:$afterTopic 2:${paramRequest.subjectId}")
                        return afterTopic != paramRequest.subjectId
                    }

                    override fun afterShow() {
                        SpHelper.put("sp_key_home_dialog_after_topic", "")
                    }

                    override fun name(): String {
                        return "afterTopic"
                    }
                })
                .addCustomLimit(object : DialogLimit.StepLimit{
                    // Compares the current exam id with the one saved after the last show, which
                    // defaults to 0. When the user has no subject or exam info, the left side is
                    // null and the result is false.
                    override fun beforeShow(): Boolean {
                        return getUserSubject()?.examination_info?.id ==
                                SpHelper.get("sp_key_home_dialog_after_topic_in_exam", 0)
                    }

                    override fun afterShow() {
                        // Saves the exam id only when it is present, so a missing id leaves the
                        // previously saved value.
                        getUserSubject()?.examination_info?.id?.let {
                            SpHelper.put("sp_key_home_dialog_after_topic_in_exam", it)
                        }
                    }

                    override fun name(): String {
                        return "singleExam"
                    }
                })
                .addCustomAsyncLimit(object : DialogLimit.AsyncStepLimit() {
                    override fun async() {
                        // Dialog style depends on the user's right-answer ratio
                        paramRequest.requestRightRatio {
                            // Example: a ratio of 0.1 gives 1, 0.8 gives 2 and 0.5 gives 3.
                            radioType = when {
                                it <= 0.2 -> 1
                                it >= 0.7 -> 2
                                else -> 3
                            }
                            // limit(false) runs on every answer, after radioType is set. This step
                            // therefore never blocks, and the style is assigned before the step
                            // completes.
                            limit(false)
                        }
                    }

                    override fun name(): String {
                        return "ratioStyle"
                    }
                })
                .create()
        }
    }

    /**
     * Rework prompt with two actions: the first opens the chapter page through the host, and the
     * second restarts daily practice.
     */
    private val everyDayReworkDialog: AppDialogFragment by lazy {
        AppDialogFragment(true)
            .title(resString(R.string.title_every_day_rework_dialog))
            .content(resString(R.string.title_every_day_more_dialog))
            .showClose(true)
            .first(resString(R.string.guide_chapter))
            .first {
                paramRequest.toChapter()
            }
            .cancelable(true)
            .second(resString(R.string.btn_every_day_rework_dialog))
            .second {
                toWorkEveryDay()
            }
            .apply {
                dialogLimit = DialogLimit.DialogLimitBuilder()
                    .tag("everyDayRework")
                    .addCustomLimit(object : DialogLimit.StepLimit {
                        override fun beforeShow(): Boolean {
                            // Returns true while chapterEnable is false; only dialogChapterEnable
                            // changes that flag.
                            return !chapterEnable
                        }

                        override fun name(): String {
                            return "menuEnable"
                        }
                    })
                    .addCustomAsyncLimit(object : DialogLimit.AsyncStepLimit() {
                        override fun async() {
                            // Falls back to "_" when there is no user info. Example: stu_id 42 and
                            // subjectId 7 give the key kv_key_home_dialog_rework_427.
                            val userId = getUserInfo()?.stu_id ?: "_"
                            val key = "kv_key_home_dialog_rework_${userId}${paramRequest.subjectId}"
                            // Only allowed when the stored time is today; missing or invalid values block it
                            KVStorage.asyncGet(key) {
                                try {
                                    // A null value fails at !! and a non-numeric one fails at
                                    // toLong; both land in the catch and call limit(true).
                                    val time = it!!.toLong()
                                    val today = sameDay(currentTime(), time)
                                    if (today) {
                                        limit(false)
                                    } else {
                                        limit(true)
                                    }
                                } catch (e: Throwable) {
                                    limit(true)
                                }
                            }
                        }

                        override fun name(): String {
                            return "rework"
                        }
                    })
                    .create()
            }
    }
}
