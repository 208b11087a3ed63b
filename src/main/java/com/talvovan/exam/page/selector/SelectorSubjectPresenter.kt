/*
 * Loads the subject list for one exam, splits it into a selected list and an unselected list, and
 * later sends the ids of the selected subjects back to the server. When the user's saved exam
 * matches subjectId, the saved subjects are preselected. Otherwise every subject with subject_type
 * 1 is preselected. Both lists are fields that the success callback fills and that the view reads
 * through selectedData and unSelectedData after updateList. So saveUserSelector only has ids to
 * send once a request has succeeded.
 */
package com.talvovan.exam.page.selector

import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.showToast
import com.talvovan.exam.entity.SubjectItem
import com.talvovan.exam.entity.toSubjectItem
import com.talvovan.login.utils.getUserSubject
import com.talvovan.network.api.AuthApi
import com.talvovan.network.api.SubjectApi
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.form.SaveUserSubjectForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.utils.bindRequest

class SelectorSubjectPresenter : BasePresenter<SelectorSubjectActivity>() {
    private val selectedList: ArrayList<SubjectItem> = arrayListOf()
    private val unSelectedList: ArrayList<SubjectItem> = arrayListOf()

    fun requestSubjectData(subjectId: String?, subjectLevel: Int?) {
        // A null subjectId is sent as an empty string and a null level as 0.
        HttpHelper.create(SubjectApi::class.java).subjectList(subjectId ?: "", subjectLevel ?: 0)
            .map {
                val typeList: ArrayList<SubjectItem> = arrayListOf()
                val unTypeList: ArrayList<SubjectItem> = arrayListOf()
                var hasType = false
                val subject = getUserSubject()
                // examination_info?.id.toString() gives the text "null" when the id or
                // examination_info is missing, so saved subjects are restored only when the saved
                // exam id, as text, equals subjectId.
                if (subject != null && subjectId == subject.examination_info?.id.toString()) {
                    // Keeps the saved order. For example, saved ids [3, 7] with response ids [7,
                    // 3, 9] give typeList [3, 7], both marked selected.
                    subject.subjects?.forEach { savedSubject ->
                        it.data?.let { data ->
                            // only the first matching subject is taken
                            for (subjectBean in data) {
                                val item = subjectBean.toSubjectItem()
                                if (savedSubject.id.toString() == item.id) {
                                    item.selected = true
                                    typeList.add(item)
                                    break
                                }
                            }
                        }
                    }
                    // hasType is set only when at least one saved subject still exists in the
                    // response; otherwise the subject_type 1 defaults below apply.
                    if (typeList.size > 0) {
                        hasType = true
                    }
                }

                // Items already in typeList are skipped. With no saved match, response [a(type 1),
                // b(type 0)] yields selected [a] and unselected [b].
                it.data?.forEach { bean ->
                    val item = bean.toSubjectItem()
                    if (typeList.find { it.id == item.id } == null) {
                        if (!hasType && bean.subject_type == 1) {
                            item.selected = true
                            typeList.add(item)
                        } else {
                            unTypeList.add(item)
                        }
                    }
                }
                // Index 0 holds the selected items and index 1 the unselected ones, the order the
                // success callback reads back.
                return@map it.wrapper(arrayOf(typeList, unTypeList))
            }
            .bindRequest(
                this,
                { res: ApiResponse<Array<ArrayList<SubjectItem>>> ->
                    res.data!![0].takeIf { it.isNotEmpty() }?.let {
                        // An empty half leaves the matching field unchanged, so it keeps whatever
                        // a previous request stored.
                        selectedList.clear()
                        selectedList.addAll(it)
                    }

                    res.data!![1].takeIf { it.isNotEmpty() }?.let {
                        unSelectedList.clear()
                        unSelectedList.addAll(it)
                    }

                    mView?.updateList()


                },
                { msg: String?, code: Int ->
                    msg?.run { showToast(this) }
                    mView?.updateMsg(msg, code)
                    LOG.e("SelectorExamPresenter requestExamData failed : $code $msg")
                }
            )
    }

    fun saveUserSelector(areaCode: String?) {
        val subjectList: ArrayList<String> = arrayListOf()
        selectedList.forEach {
            subjectList.add(it.id)
        }

        if (subjectList.isEmpty()) {
            showToast("请至少选择一个科目")
            return
        }

        HttpHelper.create(AuthApi::class.java)
            .saveSubjectSelector(SaveUserSubjectForm(subjectList, areaCode))
            .bindRequest(
                this,
                {
                    // Only a data value of exactly true counts as saved; false or null shows a
                    // retry toast.
                    if (it.data == true) {
                        mView?.afterSaveUserSelector()
                    } else {
                        showToast("选择失败，请稍后重试")
                    }
                },
                { msg: String?, code: Int ->
                    msg?.run { showToast(this) }
                    LOG.e("SelectorSubjectPresenter saveUserSelector failed : $code $msg")
                },
                showLoading = true
            )
    }

    /**
     * Returns the field itself, so changes made through it are what saveUserSelector sends.
     */
    fun selectedData(): ArrayList<SubjectItem> {
        return selectedList
    }

    fun unSelectedData(): ArrayList<SubjectItem> {
        return unSelectedList
    }

}
