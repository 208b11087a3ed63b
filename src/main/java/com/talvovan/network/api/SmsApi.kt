/*
 * Retrofit endpoint that posts a SendSmsForm to send a verification code and returns a Boolean
 * result.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.form.SendSmsForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface SmsApi {

    @POST("/api/sms/send")
    fun sendVerifyCode(@Body form: SendSmsForm): Observable<ApiResponse<Boolean>>

}
