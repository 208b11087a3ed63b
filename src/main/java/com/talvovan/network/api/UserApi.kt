/*
 * Retrofit endpoints for the user's orders, paged with page and page_size into a PageBean of
 * OrderBean, and for the user's coupons as a list.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.CouponBean
import com.talvovan.network.api.bean.OrderBean
import com.talvovan.network.api.bean.PageBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UserApi {
    /*用户订单列表*/
    @GET("/api/user/orders")
    fun myOrders(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<ApiResponse<PageBean<OrderBean>>>


    /*用户可用优惠券列表*/
    @GET("/api/user/coupons")
    fun myCoupons(): Observable<ApiResponse<ArrayList<CouponBean>>>
}
