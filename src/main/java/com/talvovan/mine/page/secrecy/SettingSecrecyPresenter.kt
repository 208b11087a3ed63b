package com.talvovan.mine.page.secrecy

import com.talvovan.base.mvp.BasePresenter

/**
 * 说明：设置的隐私协议
 *
 */
class SettingSecrecyPresenter : BasePresenter<SettingSecrecyActivity>() {
}
