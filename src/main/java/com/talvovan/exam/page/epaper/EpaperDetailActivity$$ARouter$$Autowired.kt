/*
 * Copies EpaperDetailActivity's launch intent extras into its @Autowired fields when inject is
 * called with that activity; a target of any other type fails the cast.
 */
package com.talvovan.exam.page.epaper

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `EpaperDetailActivity$$ARouter$$Autowired` : ISyringe {
	var serializationService: SerializationService? = null
	override fun inject(target: Any) {
		serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
		val substitute = target as EpaperDetailActivity
		// Keeps the current value when the intent has no extras, and getString's default keeps it
		// when the key is missing.
		substitute.paperJson = if (null == substitute.intent.extras) substitute.paperJson else substitute.intent.extras!!.getString("paper", substitute.paperJson)
		substitute.enterTitle = if (null == substitute.intent.extras) substitute.enterTitle else substitute.intent.extras!!.getString("paper_enter_title", substitute.enterTitle)
		// A null reworkChoose is treated as false for the default, so a missing extra leaves the
		// field false.
		substitute.reworkChoose = substitute.intent.getBooleanExtra("paper_rework_choose", substitute.reworkChoose?:false)
	}
}
