/*
 * Looks up ARouter's SerializationService, then copies the exam_id, exam_name, subject_name and
 * from string extras from the target's launch intent into the matching NewsListActivity fields.
 */
package com.talvovan.exam.page.news

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `NewsListActivity$$ARouter$$Autowired` : ISyringe {
  @JvmField
  var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject receives anything other than a NewsListActivity.
    val substitute: NewsListActivity = target as NewsListActivity
    // Bundle.getString falls back to the field's current value when the key is missing or null.
    // The elvis keeps that value when the intent has no extras at all, so absent extras never
    // clear a field.
    substitute.examId = substitute.intent.extras?.getString("exam_id", substitute.examId)
        ?: substitute.examId

    substitute.examName = substitute.intent.extras?.getString("exam_name", substitute.examName)
        ?: substitute.examName

    substitute.subjectName = substitute.intent.extras?.getString("subject_name",
        substitute.subjectName) ?: substitute.subjectName

    substitute.from = substitute.intent.extras?.getString("from", substitute.from)
        ?: substitute.from
  }
}
