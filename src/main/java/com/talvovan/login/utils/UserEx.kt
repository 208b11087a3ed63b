/*
 * Stores the logged-in user's profile, token and chosen subject as strings in SpHelper under fixed
 * keys, and reads them back by parsing the stored JSON. saveUser splits one login response into
 * these three saves. saveUserSubject also passes the current exam and the chosen subject ids to
 * the runtime setters. The top-level properties read storage again on every access and keep no
 * cached copy.
 */
package com.talvovan.login.utils

import com.talvovan.base.runtime.setCurrentExam
import com.talvovan.base.runtime.setUserChooseSubjectIds
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.toJsonStr
import com.talvovan.network.api.bean.UserInfoBean
import com.talvovan.network.api.bean.UserLoginInfoBean
import com.talvovan.network.api.bean.UserSubjectBean
import com.talvovan.network.api.bean.getSubjectIdArray

/**
 * JvmName gives these getters their own Java names, because getUserInfo and the other functions
 * already take the default getter names on the JVM.
 */
@get:JvmName("userInfoValue")
val userInfo: UserInfoBean? get() = getUserInfo()

@get:JvmName("userSubjectValue")
val userSubject: UserSubjectBean? get() = getUserSubject()

@get:JvmName("userTokenValue")
val userToken: String get() = getUserToken()

fun getUserInfo(): UserInfoBean? {
    val userStr = SpHelper.get("sp_key_user")
    LOG.d("get userInfo: $userStr")
    return userStr.objFromJsonStr(UserInfoBean::class.java)
}

fun getUserSubject(): UserSubjectBean? {
    val subjectStr = SpHelper.get("sp_key_subject_selector")
    LOG.d("get subjectInfo: $subjectStr")
    return subjectStr.objFromJsonStr(UserSubjectBean::class.java)
}

fun getUserToken(): String {
    val token = SpHelper.get("sp_key_token")
    LOG.d("get userToken")
    return token
}

fun saveUser(userLoginInfo: UserLoginInfoBean?) {
    saveUserInfo(userLoginInfo?.userInfo)
    // A null response or a null token writes an empty string, so the token saved earlier is
    // replaced and not kept.
    saveUserToken(userLoginInfo?.token ?: "")
    saveUserSubject(userLoginInfo?.subjectInfo)
}

fun saveUserInfo(userInfoBean: UserInfoBean?) {
    val userStr = userInfoBean.toJsonStr()
    SpHelper.put("sp_key_user", userStr)
    LOG.d("save userInfo: $userStr")
}

/**
 * JvmName avoids a JVM signature clash: this extension compiles to a static method that takes one
 * UserSubjectBean, the same as saveUserSubject below.
 */
@JvmName("saveUserSubjectExt")
fun UserSubjectBean?.saveUserSubject() = saveUserSubject(this)

fun saveUserSubject(subjectInfo: UserSubjectBean?) {
    val subjectStr = subjectInfo.toJsonStr()
    LOG.d("save subjectInfo: $subjectStr")
    // 这是当前选中考试的数据
    setCurrentExam(
        subjectInfo?.examination_info?.subject_name ?: "",
        subjectInfo?.examination_info?.id?.toString() ?: ""
    )
    SpHelper.put("sp_key_subject_selector", subjectStr)
    setUserChooseSubjectIds(subjectInfo?.getSubjectIdArray())
}

fun saveUserToken(userToke: String) {
    SpHelper.put("sp_key_token", userToke)
    LOG.d("save userToken")
}

/**
 * False when no user is stored or when hasBought is null.
 */
fun userIsReBuy(): Boolean {
    val userInfo = getUserInfo()
    return userInfo?.hasBought ?: false
}
