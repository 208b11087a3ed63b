/*
 * Retrofit system endpoints for image upload, privacy info, the version upgrade check and
 * feedback, each returning an Observable of ApiResponse.
 */
package com.talvovan.network.api

import com.talvovan.base.utils.getVersion
import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ImageResponseBean
import com.talvovan.network.api.bean.PrivacyBean
import com.talvovan.network.api.bean.SysVersionBean
import com.talvovan.network.api.form.CheckVersionForm
import com.talvovan.network.api.form.FeedbackForm
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SysApi {

    /**
     * Retrofit sends the RequestBody as given, without a converter, so the caller sets its content
     * type and parts.
     */
    @POST("/api/sys/upload/images")
    fun uploadImage(@Body imageBody: RequestBody): Observable<ApiResponse<ImageResponseBean>>

    /**
     * The defaults are evaluated on each call, so app_version is whatever getVersion returns at
     * that moment and app_type is 'android'.
     */
    @GET("/api/sys/privacy")
    fun getPrivacy(
        @Query("app_type") appType: String = "android",
        @Query("app_version") appVersion: String = getVersion()
    )
            : Observable<ApiResponse<PrivacyBean>>

    @POST("/api/sys/upgrade")
    fun checkAndUpdate(@Body form: CheckVersionForm): Observable<ApiResponse<SysVersionBean>>

    @POST("/api/sys/feedback")
    fun feedback(@Body form: FeedbackForm): Observable<ApiResponse<String>>

}
