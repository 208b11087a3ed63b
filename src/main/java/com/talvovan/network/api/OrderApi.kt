/*
 * Retrofit endpoint that posts an OrderCheckForm as the body and returns the order state as an
 * OrderStateBean inside an Observable.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.OrderStateBean
import com.talvovan.network.api.form.OrderCheckForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderApi {

    @POST("/api/order/check")
    fun orderCheck(
        @Body form: OrderCheckForm
    ): Observable<ApiResponse<OrderStateBean>>
}
