/*
 * Fills EpaperListActivity's subjectId from the "subject_id" string extra and its paperType from
 * the "paper_type" int extra when ARouter injects the activity.
 */
package com.talvovan.exam.page.epaper

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by its class name
class `EpaperListActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EpaperListActivity
        // Keeps the current subjectId both when the intent has no extras bundle and when the key
        // is missing.
        substitute.subjectId = substitute.intent.extras?.getString("subject_id", substitute.subjectId)
            ?: substitute.subjectId
        // getIntExtra returns the current paperType when the extra is absent, so the field's
        // initial value is the default.
        substitute.paperType = substitute.intent.getIntExtra("paper_type", substitute.paperType)
    }
}
