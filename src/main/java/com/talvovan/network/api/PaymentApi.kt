/*
 * Retrofit endpoints that post the same PayForm to either the WeChat or the Alipay payment path.
 * WeChat returns a WxPayFormBean, while Alipay returns only a String.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.WxPayFormBean
import com.talvovan.network.api.form.PayForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PaymentApi {

    @POST("/api/payment/wechat")
    fun wxPay(
        @Body form: PayForm
    ): Observable<ApiResponse<WxPayFormBean>>


    @POST("/api/payment/alipay")
    fun aliPay(
        @Body form: PayForm
    ): Observable<ApiResponse<String>>

}
