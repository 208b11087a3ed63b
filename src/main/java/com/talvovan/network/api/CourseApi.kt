/*
 * Retrofit endpoint that fetches the course list for one exam id, sent as the exam_id query
 * parameter.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.CourseListBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CourseApi {
    @GET("/api/course/list")
    fun courseList(
        @Query("exam_id") examId: String
    ): Observable<ApiResponse<ArrayList<CourseListBean>>>
}
