package com.talvovan.mine.page.acount

import com.talvovan.base.mvp.BasePresenter

/**
 * 账户信息
 */
class SettingAccountPresenter : BasePresenter<SettingAccountActivity>() {
}
