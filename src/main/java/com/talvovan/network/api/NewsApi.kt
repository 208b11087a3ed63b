/*
 * Retrofit news endpoints: a Boolean check for one exam and a paged news list.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.NewsListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface NewsApi {

    @GET("/api/main/news/check")
    fun newsCheck(
        @Query("exam_id") examId: String?
    ): Observable<ApiResponse<Boolean>>

    /**
     * A null examId drops exam_id from the URL. publish_status is '1' unless the caller passes
     * another value.
     */
    @GET("/api/news/list")
    fun newsList(
        @Query("exam_id") examId: String?,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("publish_status") publish: String = "1"
    ): Observable<ApiResponse<NewsListBean>>

}
