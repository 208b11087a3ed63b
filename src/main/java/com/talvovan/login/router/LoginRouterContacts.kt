/*
 * Route names for the login pages, plus the argument key under which the phone number is passed
 * between pages.
 */
package com.talvovan.login.router

const val ROUTER_KEY_PHONE = "router_key_phone"
// 免密登录页
const val LOGIN_PAGE_ONE_KEY = "page_one_key"
// 手机号登录页
const val LOGIN_PAGE_LOGIN_BY_PHONE = "page_login_by_phone"
// 绑定手机号
const val LOGIN_PAGE_BIND_PHONE = "page_bind_phone"
// 短信验证页
const val LOGIN_PAGE_VERIFY_CODE = "page_verify_code"
