/*
 * Copies the exam_id, exam_name, exam_group and subject_level intent extras into a
 * SelectorAreaActivity's matching fields, and each field keeps its current value when its extra is
 * absent.
 */
package com.talvovan.exam.page.selector

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by its class name
class `SelectorAreaActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as SelectorAreaActivity).apply {
            // When the intent carries no extras bundle at all, the three string fields keep their
            // defaults and nothing is read.
            examId = if (null == getIntent().getExtras()) examId else getIntent().getExtras()
                .getString("exam_id", examId)
            examName = if (null == getIntent().getExtras()
            ) examName else getIntent().getExtras().getString("exam_name", examName)
            examGroup = if (null == getIntent().getExtras()) examGroup else getIntent().getExtras()
                .getString("exam_group", examGroup)
            // subject_level is read straight from the intent, with the field itself as the
            // fallback, so it stays 0 when the extra is missing.
            subjectLevel =
                    getIntent().getIntExtra("subject_level", subjectLevel)

        }
    }
}
