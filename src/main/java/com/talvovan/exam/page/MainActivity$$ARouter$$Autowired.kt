/*
 * Copies the "strategy_router" intent extra into a MainActivity's strategyRouter; when the extras
 * are missing, or the key is absent, the field keeps its current value.
 */
package com.talvovan.exam.page

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MainActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        // The serialization service is looked up through the ARouter singleton on every injection,
        // before the target is cast.
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MainActivity
        target.strategyRouter = if (target.intent.extras == null)
            target.strategyRouter
        else
            target.intent.extras!!.getString("strategy_router", target.strategyRouter)
    }
}
