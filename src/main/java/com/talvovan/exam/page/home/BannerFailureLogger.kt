/*
 * Logs a failed banner update with its code and message.
 */
package com.talvovan.exam.page.home

import com.talvovan.base.utils.LOG

object BannerFailureLogger : (String?, Int) -> Unit {
    override fun invoke(msg: String?, code:Int) {
        LOG.e("HomeContentPresenter updateBanner failed : $code $msg")
    }
}
