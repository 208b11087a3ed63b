/*
 * Retrofit endpoints for the question bank of one subject: the paged wrong-question list, papers
 * by type, the paper-count settings read and saved, and the chapter list. Every GET call takes the
 * subject id as subject_id, and each call returns an Observable of ApiResponse that does nothing
 * until subscribed.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.ChapterListBean
import com.talvovan.network.api.bean.PaperListBean
import com.talvovan.network.api.bean.PaperSettingBean
import com.talvovan.network.api.bean.QuestionBean
import com.talvovan.network.api.form.PaperSettingForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * wrongBook omits subject_id when subjectId is null. It pages with page and size, not with the
 * page_size name that the other interfaces use.
 */
interface QuestionsApi {

    /***
     * 获取错题集
     */
    @GET("/api/questions/errors")
    fun wrongBook(
        @Query("subject_id") subjectId: String?,
        @Query("page") page: Int,
        @Query("size") size : Int
    ): Observable<ApiResponse<ArrayList<QuestionBean>>>

    /*章节-历年真题-模拟考试*/
    @GET("/api/questions/real/papers")
    fun getPapers(
        @Query("subject_id") subjectId: String,
        @Query("type") type: Int
    ): Observable<ApiResponse<PaperListBean>>

    /*获取智能组卷配置*/
    @GET("/api/questions/paper/num/getting")
    fun getPaperSetting(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<PaperSettingBean>>

    /*提交智能配置参数*/
    @POST("/api/questions/paper/num/settings")
    fun savePaperSetting(@Body form: PaperSettingForm): Observable<ApiResponse<String>>

    /*获取科目下的所有章节*/
    @GET("/api/questions/chapters/list")
    fun getChapters(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<ChapterListBean>>
}
