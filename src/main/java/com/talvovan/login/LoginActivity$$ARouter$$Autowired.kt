/*
 * Copies routing extras into a LoginActivity.
 */
package com.talvovan.login

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the class name
class `LoginActivity$$ARouter$$Autowired`: ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val loginActivity = `object` as LoginActivity
        // Falls back to the field's current value when the extra is missing, so the default true
        // survives. The !! requires the field to be non-null before injection.
        loginActivity.loginByOneKey = loginActivity.intent.getBooleanExtra("login_by_one_key", loginActivity.loginByOneKey!!)
    }
}
