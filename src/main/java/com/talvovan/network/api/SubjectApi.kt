/*
 * Retrofit endpoints that load the exam list and, for one subject_id, its areas and its
 * sub-subjects. Each result is an ArrayList inside ApiResponse.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.AreaBean
import com.talvovan.network.api.bean.ExamBean
import com.talvovan.network.api.bean.SubjectBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface SubjectApi {

    @GET("/api/subjects/areas")
    fun areasList(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<ArrayList<AreaBean>>>

    @GET("/api/subjects/lists/new")
    fun examList(): Observable<ApiResponse<ArrayList<ExamBean>>>

    /**
     * subject_level is sent as 0 unless the caller passes another level.
     */
    @GET("/api/subjects/subs/new")
    fun subjectList(
        @Query("subject_id") subjectId: String,
        @Query("subject_level") subjectLevel: Int = 0
    ): Observable<ApiResponse<ArrayList<SubjectBean>>>

}
