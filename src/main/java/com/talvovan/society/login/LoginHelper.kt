package com.talvovan.society.login

/**
 * 三方登录帮助类
 * */
object LoginHelper
