package com.talvovan.exam.page.home.dialog.manager

/**
 * 优先级定义
 */
const val HOME_DIALOG_PRIORITY_WEB_POP = 9      //首页网络弹窗
/**
 * Each priority value is distinct; give a new dialog an unused one.
 */
const val HOME_DIALOG_PRIORITY_FREE_GUIDE = 10  //免费学习课程说明
const val HOME_DIALOG_PRIORITY_MEIRI = 11           //每日口腔执业医师
const val HOME_DIALOG_PRIORITY_COUPON = 12      //优惠券使用
const val HOME_DIALOG_PRIORITY_AFTER_TOPIC = 13 //做完一套题的反馈

/**
 * 触发条件
 */
const val CONDITION_WEB_POP = 0  //网络
/**
 * Trigger codes run 0 to 4, separate from priorities.
 */
const val CONDITION_FREE_GUIDE = 1  //免费课弹窗
const val CONDITION_MEIRI = 2 //每日打卡

const val CONDITION_COUPON = 3 //优惠券弹窗
const val CONDITION_RESUME = 4
