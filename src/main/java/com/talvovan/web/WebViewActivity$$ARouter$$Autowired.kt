/*
 * Copies routed Intent extras into a WebViewActivity's fields, using each field's current value as
 * the fallback, so an absent extra leaves the default in place.
 */
package com.talvovan.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        this.serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // Any object other than a WebViewActivity throws ClassCastException here.
        var substitute = `object` as WebViewActivity
        substitute.url = if (substitute.getIntent().extras == null) substitute.url else substitute.getIntent().extras!!.getString(
            "url", substitute.url
        )
        // The !! requires the three Boolean fields to be non-null before injection; they start as
        // false, so a missing extra keeps false.
        substitute.statusBar =
            substitute.getIntent().getBooleanExtra("web_status_bar", substitute.statusBar!!)
        substitute.titleBar =
            substitute.getIntent().getBooleanExtra("web_title_bar", substitute.titleBar!!)
        substitute.titleCover =
            substitute.getIntent().getBooleanExtra("web_title_cover", substitute.titleCover!!)
        substitute.title = if (substitute.getIntent().extras == null) substitute.title else substitute.getIntent().extras!!.getString(
            "web_title", substitute.title
        )
    }
}
