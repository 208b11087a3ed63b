/*
 * Copies the "subject_id" string extra from the launching intent into
 * TopicFavoritesActivity.subjectId.
 */
package com.talvovan.exam.page.favorites

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `TopicFavoritesActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a TopicFavoritesActivity, or this cast throws.
        val substitute = target as TopicFavoritesActivity
        // If there are no extras, the key is missing or its value is null, the field keeps its
        // current value.
        substitute.subjectId =
            substitute.intent.extras?.getString("subject_id", substitute.subjectId)
                ?: substitute.subjectId

    }
}
