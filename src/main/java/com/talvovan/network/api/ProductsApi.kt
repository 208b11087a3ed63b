/*
 * Retrofit endpoints for products: the product types of one order, looked up by order_no, and the
 * full new product list.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.OrderProductTypesBean
import com.talvovan.network.api.bean.ProductListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface ProductsApi {

    /**
     * A null orderNo leaves order_no out of the query string.
     */
    @GET("/api/products/new/show/simple")
    fun orderProductTypes(
        @Query("order_no") orderNo: String?
    ): Observable<ApiResponse<OrderProductTypesBean>>

    @Headers("Content-Type:application/x-www-form-urlencoded")
    @GET("/api/products/new")
    fun productsList(): Observable<ApiResponse<ArrayList<ProductListBean>>>
}
