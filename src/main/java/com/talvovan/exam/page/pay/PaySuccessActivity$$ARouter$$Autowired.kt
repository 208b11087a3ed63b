/*
 * Fills PaySuccessActivity's pay_result and product_types fields from its launching intent when
 * inject is called with that activity; any other target fails the cast. Each field falls back to
 * its current value, so payResult must be non-null before inject runs.
 */
package com.talvovan.exam.page.pay

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PaySuccessActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PaySuccessActivity
        substitute.payResult = substitute.intent.getBooleanExtra(
            "pay_result",
            substitute.payResult!!
        )
        val extras = substitute.intent.extras
        substitute.productTypes = if (extras == null) substitute.productTypes else extras.getString(
            "product_types",
            substitute.productTypes
        )
    }
}
