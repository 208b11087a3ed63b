/*
 * Fills three string fields of DrainageActivity from the launching intent's extras, under the keys
 * "pre_drainage_info", "from" and "button", when ARouter injects the activity.
 */
package com.talvovan.exam.page.drainage

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by its class name
class `DrainageActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DrainageActivity
        // With no extras bundle every field keeps its value; each getString below also falls back
        // to the field's current value when its key is absent.
        val extras = substitute.intent.extras ?: return
        substitute.preDrainageInfoParamStr = extras.getString("pre_drainage_info", substitute.preDrainageInfoParamStr)
        substitute.from = extras.getString("from", substitute.from)
        substitute.btnParamStr = extras.getString("button", substitute.btnParamStr)
    }
}
