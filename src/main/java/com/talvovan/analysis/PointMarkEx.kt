package com.talvovan.analysis

import android.Manifest
import com.bytedance.applog.AppLog
import com.talvovan.analysis.bugly.BuglyManager
import com.talvovan.analysis.rangers.RangersApi
import com.talvovan.analysis.rangers.RangersManager
import com.talvovan.analysis.xnplus.XNPlusAPI
import com.talvovan.analysis.xnplus.XNPlusManager
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.runInCatch
import com.talvovan.base.utils.runInMain
import com.xiaoniu.plus.statistic.utils.XNPermissionType
import java.util.HashMap
import org.json.JSONObject

/**
 * 点的数据格式为： [eventID] + [params]
 * [eventID]  和   [params.key]  都需要严格按照 埋点文档来填写
 * page_view      ： 页面曝光
 * entry_or_quit  ： entry 进入页面
 * entry_or_quit  ： quit 退出页面
 * current_view_name ： 具体的页面名称，按照文档说明填写
 *
 * 自定义的埋点，均以 [fillParams] : HashMap<String, Any> . put("key","value")
 * 这种方式传递，仅需要按照文档 put(...) 键值对即可
 **/

// 这些事件不上报给 XN
private val nopXnEventIds = arrayOf("register", "signin")

fun markPoint(eventId: String, fillParams: (HashMap<String, Any>) -> Unit) {
    // The check comes before fillParams, so the lambda never runs while analysis is off.
    if (!AnalysisModule.analysis) return

    val map = HashMap<String, Any>()
    fillParams(map)
    markPoint(eventId, map)
}

fun markPoint(eventId: String, params: HashMap<String, Any>? = null) {
    if (!AnalysisModule.analysis) return

    LOG.d(ANALYSIS_TAG, "markPoint eventID : $eventId ,params : $params")
    // Each SDK call has its own runInCatch, so an exception in XN does not stop the Rangers event
    // below.
    runInCatch {
        // Ids in nopXnEventIds, such as "register" and "signin", reach only Rangers. markRegister
        // and markLogin report separately to XN.
        if (!nopXnEventIds.contains(eventId)) {
            XNPlusAPI.xnOnCustomEvent(eventId, params)
        }
    }

    runInCatch {
        // Conversion gets its own runInCatch so that if it fails, jsonObj is null and the event
        // still goes to Rangers, just without properties.
        val jsonObj: JSONObject? = runInCatch { JSONObject(params) }
        RangersApi.rangersEvent(eventId, jsonObj)
    }
}

/**
 * 调用批量发送接口
 */
fun markPointFlush() {
    if (!AnalysisModule.analysis) return

    runInCatch {
        RangersManager.flush()
    }
}

/**
 * 记录触发页面曝光
 * [page] 当前页面名称
 * [pageIn] true 进入 / false 退出
 *
 */
fun markPage(page: String, pageIn: Boolean) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        if (pageIn) {
            XNPlusAPI.xnStartPage(page)
        } else {
            XNPlusAPI.xnEndPage(page)
        }
    }

    runInCatch {
        val params = HashMap<String, Any>()
        params["current_view_name"] = page
        params["entry_or_quit"] = if (pageIn) "entry" else "quit"
        // Entry and exit both send "page_view", told apart only by the "entry_or_quit" value.
        RangersApi.rangersEvent("page_view", JSONObject(params))
    }

    LOG.d(ANALYSIS_TAG, "markPage page : $page ,pageIn : $pageIn")
}

/**
 * 触发 uid 相关 action
 * [userKey] 当前用户的唯一 id
 *
 * setting 1. Xiaoniu
 * setting 2. Rangers
 * setting 3. Bugly
 *
 */
fun settingMarkUserId(userKey: String?) {
    if (!AnalysisModule.analysis) return

    val key = userKey ?: "be_null"

    runInCatch {
        XNPlusManager.setUserId(key)
    }

    runInCatch {
        RangersManager.setUserUniqueID(key)
    }

    runInCatch {
        // Bugly gets the raw userKey, which may be null, while XN and Rangers get "be_null" in
        // place of null.
        BuglyManager.settingUserId(userKey)
    }
}

/**
 * 触发 注册
 * [userId] 当前用户的唯一 id
 */
fun markRegister(userId: String?) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        LOG.d(ANALYSIS_TAG, "markPoint markRegister : $userId")
        XNPlusAPI.xnRegister(userId ?: "be_null")
    }
}

/**
 * 触发 登陆
 * [userId] 当前用户的唯一 id
 */
fun markLogin(userId: String?) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        LOG.d(ANALYSIS_TAG, "markPoint markLogin : $userId")
        XNPlusAPI.xnLogin(userId ?: "be_null")
    }
}

/**
 * setting / 设置 公共埋点值
 * 通过该方式 内部会自动 为每个（需要）发送的 事件 添加相应的属性值
 *
 * setting 1. Rangers
 */
fun settingMarkPublic(headers: HashMap<String, Any>) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        RangersManager.setHeader(headers)
    }
}

/**
 * setting / 设置 个推相关（PUSH）
 * 在主线程中将 getui_client_id 写入用户属性
 *
 * setting 1. Rangers
 */
fun settingMarkPush(registrationId: String?) {
    if (!AnalysisModule.analysis) return

    // The profile write and forced flush run on the main thread, as the doc comment requires.
    runInMain {
        runInCatch {
            LOG.d(ANALYSIS_TAG, "setting push getui_client_id : $registrationId")

            val userProfile = JSONObject()
            // A null registrationId makes org.json drop the key, so the profile is sent without
            // getui_client_id.
            userProfile.put("getui_client_id", registrationId)
            AppLog.profileSet(userProfile)
            // 强制一次分发
            RangersManager.forceFlush()
        }
    }
}

/**
 * setting / 设置 当前页面将要完成题目的数量
 * 通过该方式 内部会自动 为每个（需要）发送的 事件 添加相应的属性值
 *
 * setting 1. Rangers
 */
fun settingMarkCurrentDoneNum(doneNum: Int = 0) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        val params = HashMap<String, Any>()
        params["done_num"] = doneNum
        settingMarkPublic(params)
    }
}

/**
 * setting / 设置 当前页面 考试类型名
 * 通过该方式 内部会自动 为每个（需要）发送的 事件 添加相应的属性值
 *
 * setting 1. Rangers
 */
fun settingMarkCurrentExamName(name: String?) {
    if (!AnalysisModule.analysis) return

    val params = HashMap<String, Any>()
    params["exam_name"] = name ?: "be_null"
    settingMarkPublic(params)
}

/**
 * setting / 设置 当前页面 考试科目名
 * 通过该方式 内部会自动 为每个（需要）发送的 事件 添加相应的属性值
 *
 * setting 1. Rangers
 */
fun settingMarkCurrentSubjectName(name: String?) {
    if (!AnalysisModule.analysis) return

    val params = HashMap<String, Any>()
    params["subject_name"] = name ?: "be_null"
    settingMarkPublic(params)
}

/**
 * setting / 设置 Bugly的部分属性 注意，该方法避免传入 null 值
 * setting 1. Bugly
 */
fun settingBuglySubject(id: Int?) {
    if (!AnalysisModule.analysis) return
    // Bugly user data is written only once AnalysisModule.afterPermission is set. Earlier calls
    // are dropped, not queued.
    if (!AnalysisModule.afterPermission) return
    // A null id becomes the text "null" through Kotlin's nullable toString(), not an empty or
    // missing value.
    BuglyManager.saveUserData("subject_id", id.toString())
}

fun settingBuglyExam(id: Int?) {
    if (!AnalysisModule.analysis) return
    if (!AnalysisModule.afterPermission) return
    BuglyManager.saveUserData("exam_id", id.toString())
}

/**
 * setting / 触发 对应权限授权状态
 * setting 1. xn
 */
fun markAuthorization(permission: String, isGrand: Boolean) {
    if (!AnalysisModule.analysis) return

    runInCatch {
        // Only these three permissions are reported. Any other permission is ignored without
        // error.
        when (permission) {

            Manifest.permission.READ_PHONE_STATE -> {
                // 读取手机状态
                XNPlusAPI.xnAuthorization(XNPermissionType.PERMISSION_READ_PHONE_STATE, isGrand)
            }

            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                // 读取外部存储
                XNPlusAPI.xnAuthorization(
                    XNPermissionType.PERMISSION_READ_EXTERNAL_STORAGE,
                    isGrand
                )
            }

            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                // 写入外部存储
                XNPlusAPI.xnAuthorization(
                    XNPermissionType.PERMISSION_WRITE_EXTERNAL_STORAGE,
                    isGrand
                )
            }

            else -> {}
        }

    }
}

/**
 * 触发 获取 XN's OAID
 */
fun getXnOAID(): String? {
    // While analysis is off this returns "" rather than null. A null can only come from XN.
    return if (!AnalysisModule.analysis) "" else
        XNPlusAPI.xnOAID()
}

@get:JvmName("xnOAIDValue")
val xnOAID: String? get() = getXnOAID()

/**
 * 触发 获取 XN's UUID
 */
fun getXnUUID(): String? {
    return if (!AnalysisModule.analysis) ""
    else
        XNPlusAPI.xnUUID()
}

@get:JvmName("xnUUIDValue")
val xnUUID: String? get() = getXnUUID()
