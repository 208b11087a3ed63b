package com.talvovan.exam.page.splash

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the class name (the build runs no Autowired processor)
class `SplashActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as SplashActivity
        // Without the extra the current value is kept.
        target.fromLogout = target.intent.getBooleanExtra("from_logout", target.fromLogout ?: false)
    }
}
