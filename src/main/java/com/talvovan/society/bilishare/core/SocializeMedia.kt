package com.talvovan.society.bilishare.core

/**
 * Where a share goes: WEIXIN a WeChat chat, SINA Weibo, GENERIC the system share chooser, COPY the
 * clipboard.
 */
enum class SocializeMedia {
    WEIXIN, SINA, GENERIC, COPY
}
