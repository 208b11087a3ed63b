/*
 * Copies route parameters from the launching intent into a SelectorSubjectActivity's fields. Each
 * string field keeps its current value when the intent has no extras bundle or the key is absent,
 * and the subject level falls back the same way.
 */
package com.talvovan.exam.page.selector

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SelectorSubjectActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A null target, or a target of any other type, makes this cast throw.
    val substitute = target as SelectorSubjectActivity
    // With no extras bundle the field is left unchanged; otherwise getString returns the field's
    // current value for a missing key.
    substitute.examId = if (substitute.intent.extras == null) substitute.examId else substitute.intent.extras!!.getString("exam_id", substitute.examId)
    substitute.examName = if (substitute.intent.extras == null) substitute.examName else substitute.intent.extras!!.getString("exam_name", substitute.examName)
    substitute.examGroup = if (substitute.intent.extras == null) substitute.examGroup else substitute.intent.extras!!.getString("exam_group", substitute.examGroup)
    substitute.areaCode = if (substitute.intent.extras == null) substitute.areaCode else substitute.intent.extras!!.getString("area_code", substitute.areaCode)
    substitute.area = if (substitute.intent.extras == null) substitute.area else substitute.intent.extras!!.getString("area", substitute.area)
    // getIntExtra copes with missing extras by itself, so no null check is needed; the field keeps
    // 0 unless it was already set.
    substitute.subjectLevel = substitute.intent.getIntExtra("subject_level", substitute.subjectLevel)
  }
}
