package com.talvovan.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies intent extras into WebViewActivity's routed fields. A missing key keeps the field's
 * current value.
 */
class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        this.serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        var target = `object` as WebViewActivity
        // With no extras bundle at all, url and title stay as they were.
        target.url = if (target.getIntent().extras == null) target.url else target.getIntent().extras!!.getString(
            "url", target.url
        )
        // The `!!` needs these Boolean? fields to be non-null before injection. Their declared
        // default is false.
        target.statusBar =
            target.getIntent().getBooleanExtra("web_status_bar", target.statusBar!!)
        target.titleBar =
            target.getIntent().getBooleanExtra("web_title_bar", target.titleBar!!)
        target.titleCover =
            target.getIntent().getBooleanExtra("web_title_cover", target.titleCover!!)
        target.title = if (target.getIntent().extras == null) target.title else target.getIntent().extras!!.getString(
            "web_title", target.title
        )
    }
}
