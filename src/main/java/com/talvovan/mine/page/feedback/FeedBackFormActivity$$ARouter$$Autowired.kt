package com.talvovan.mine.page.feedback

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the class name (the build runs no Autowired processor)
class `FeedBackFormActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as FeedBackFormActivity
        // Without the extra the current value is kept.
        target.feedbackClass = target.intent.extras?.getString("feedback_class", target.feedbackClass)
            ?: target.feedbackClass
    }
}
