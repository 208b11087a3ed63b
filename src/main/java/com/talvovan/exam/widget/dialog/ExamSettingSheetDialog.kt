/*
 * A bottom sheet for picking one count per subject from 10, 20, 30 or 50. The init block installs
 * the radio and save listeners before calling getSetting, so when the server answer checks a
 * button, that check also updates count. On save, the sheet closes, the count is posted to the
 * server and is cached under "sp_key_topic_num" once the server accepts it. The registered
 * callback gets the count straight away.
 */
package com.talvovan.exam.widget.dialog

import android.content.Context
import com.talvovan.base.mvp.IBaseView
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.dialog.BaseSheetDialog
import com.talvovan.exam.R
import com.talvovan.network.api.QuestionsApi
import com.talvovan.network.api.form.PaperSettingForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest
import kotlinx.android.synthetic.main.dialog_exam_setting.*

class ExamSettingSheetDialog(context: Context?, private val subjectId: String?) : BaseSheetDialog(context), IBaseView {
    // Starts at 10, which matches the first button, so saving before any check or server answer
    // sends 10.
    private var count = 10
    private var onCountSaveListener: ((count:Int) -> Unit)? = null

    init {
        // Any checked id outside the four buttons falls back to 10, the same as rb_radio_1.
        radio_group?.setOnCheckedChangeListener { group, checkedId ->
            count = when(checkedId) {
                R.id.rb_radio_1 -> {
                    10
                }
                R.id.rb_radio_2 -> {
                    20
                }
                R.id.rb_radio_3 -> {
                    30
                }
                R.id.rb_radio_4 -> {
                    50
                }
                else -> {
                    10
                }
            }
        }
        // The listener fires right after the request starts, not on its success, so it gets the
        // count even if the save later fails.
        tv_save?.setOnClickListener {
            dismiss()
            saveSetting(count)
            onCountSaveListener?.invoke(count)
        }
        getSetting()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_exam_setting
    }

    private fun getSetting() {
        // A null subjectId is sent as an empty string; failures show the message, if there is one,
        // and are logged.
        HttpHelper.create(QuestionsApi::class.java).getPaperSetting(subjectId.orEmpty()).bindRequest(null,
                onSuccessCallback = { res ->
                    val data = res.data
                    val count = data?.setting_num
                    if (count != null) {
                        // Values outside the four options check the first button, so count becomes
                        // 10, yet the raw value is still cached: a server value of 40 leaves count
                        // at 10 and stores 40.
                        when(count) {
                            10 -> {
                                rb_radio_1?.isChecked = true
                            }
                            20 -> {
                                rb_radio_2?.isChecked = true
                            }
                            30 -> {
                                rb_radio_3?.isChecked = true
                            }
                            50 -> {
                                rb_radio_4?.isChecked = true
                            }
                            else -> {
                                rb_radio_1?.isChecked = true
                            }
                        }

                        // Caching happens only when the server returns a non-null setting_num.
                        SpHelper.put("sp_key_topic_num", count)
                    }
                }, onFailureCallback = { msg, code ->
                    msg?.let { showToast(it) }
                    LOG.e("Presenter getSetting failed : $code $msg")
                }, showLoading = false)
    }

    // The local cache is updated only on a successful save, so a failed save leaves the earlier
    // cached value.
    private fun saveSetting(num: Int) {
        val form = PaperSettingForm(subjectId.orEmpty(), num)
        HttpHelper.create(QuestionsApi::class.java).savePaperSetting(form).bindRequest(
                onSuccessCallback = { res ->
                    SpHelper.put("sp_key_topic_num", num)
                }, onFailureCallback = { msg, code ->
                    msg?.let { showToast(it) }
                    LOG.e("Presenter getSetting failed : $code $msg")
                }, showLoading = false)
    }

    // Holds a single callback; a later call replaces the earlier one.
    fun setOnCountSaveListener(listener: (count: Int) -> Unit) {
        onCountSaveListener = listener
    }

}
