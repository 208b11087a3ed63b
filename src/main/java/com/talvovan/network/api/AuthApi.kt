/*
 * Declares the Retrofit endpoints for login, logout, user info, account cancellation, subject
 * selection and the uuid and ssid posts. Each call returns an RxJava Observable of an ApiResponse
 * wrapper, and no request goes out until that Observable is subscribed.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.UserLoginInfoBean
import com.talvovan.network.api.form.DestroyAccountForm
import com.talvovan.network.api.form.LoginByOneKeyForm
import com.talvovan.network.api.form.LoginByVerifyCode
import com.talvovan.network.api.form.SaveUserSubjectForm
import com.talvovan.network.api.form.UUIDForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Every path starts with '/', so Retrofit resolves it against the host of the base URL and drops
 * any path that the base URL carries.
 */
interface AuthApi {

    /**
     * This is the older one-key login path. loginByOneKeyNew takes the same LoginByOneKeyForm and
     * result type but posts to the /new/ path.
     */
    @POST("/api/auth/oauth/mobile/android")
    fun loginByOneKey(@Body form: LoginByOneKeyForm): Observable<ApiResponse<UserLoginInfoBean>>

    /*一键登录*/
    @POST("/api/auth/oauth/new/mobile/android")
    fun loginByOneKeyNew(@Body form: LoginByOneKeyForm): Observable<ApiResponse<UserLoginInfoBean>>

    /*验证码登录*/
    @POST("/api/auth/oauth/mobile")
    fun loginByVerifyCode(@Body form: LoginByVerifyCode)
            : Observable<ApiResponse<UserLoginInfoBean>>

    /*注销账号*/
    @POST("/api/auth/cancellation")
    fun destroyAccount(@Body form: DestroyAccountForm): Observable<ApiResponse<String>>

    /*用户退出登录*/
    @POST("/api/auth/logout")
    fun userLogout(): Observable<ApiResponse<String>>

    /*获取用户信息*/
    @GET("/api/auth/me")
    fun userInfo(): Observable<ApiResponse<UserLoginInfoBean>>

    /*保存用户选择的考试科目*/
    @POST("/api/auth/subjects")
    fun saveSubjectSelector(@Body form: SaveUserSubjectForm): Observable<ApiResponse<Boolean>>

    /*postUuid*/
    @POST("/api/auth/postUuid")
    fun postUuid(@Body form: UUIDForm): Observable<ApiResponse<String>>
    /*postSsid*/
    @POST("/api/auth/postSsid")
    fun postSsid(): Observable<ApiResponse<String>>
}
