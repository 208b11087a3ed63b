/*
 * Groups a login result: token, user profile, subject data and a first-login flag, all nullable.
 */
package com.talvovan.network.api.bean

data class UserLoginInfoBean(
    var token: String?,
    var userInfo: UserInfoBean?,
    var subjectInfo: UserSubjectBean?,
    var isFirst:Boolean?
)
