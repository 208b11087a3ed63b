/*
 * Declares the Retrofit endpoints behind the main screen: menus, quick practice, exam date
 * setting, pop-ups, free products, banners, statistics, coupons, promotion data, teachers, button
 * info and the bottom tabs. Most GET calls are keyed by a subject_id query parameter, and some by
 * exam_id or button_id. The two POST calls send their form as the request body. Each returns an
 * Observable of ApiResponse that does nothing until subscribed.
 */
package com.talvovan.network.api

import com.talvovan.network.api.bean.ApiResponse
import com.talvovan.network.api.bean.BannerListBean
import com.talvovan.network.api.bean.CouponListBean
import com.talvovan.network.api.bean.CourseTabBean
import com.talvovan.network.api.bean.DrainageEnterBean
import com.talvovan.network.api.bean.DrainageListBean
import com.talvovan.network.api.bean.ExamDateSettingResultBean
import com.talvovan.network.api.bean.HomeMenuBean
import com.talvovan.network.api.bean.PopBean
import com.talvovan.network.api.bean.ProductBean
import com.talvovan.network.api.bean.QuickPracticeBean
import com.talvovan.network.api.bean.StatisticsBean
import com.talvovan.network.api.bean.TeacherBean
import com.talvovan.network.api.bean.UserSubjectBean
import com.talvovan.network.api.form.CollectForm
import com.talvovan.network.api.form.ExamDateSettingForm
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit writes query values with toString, so the Int subject_id in drainage goes out in the
 * same form as the String ids of the other calls. The coupon_id of pop defaults to null, and
 * Retrofit leaves a null query parameter out of the URL, so pop() with no argument sends no
 * coupon_id at all.
 */
interface MainApi {

    /*首页数据更新*/
    @GET("/api/main/menus")
    fun updateMenus(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<HomeMenuBean>>

    /*考试时间设置*/
    @POST("/api/main/exam/setting")
    fun examDateSetting(
        @Body form: ExamDateSettingForm
    ): Observable<ApiResponse<ExamDateSettingResultBean>>

    /*首页极速练习*/
    @GET("/api/main/quick/practice")
    fun quickPractice(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<QuickPracticeBean>>

    /*快速练习关闭*/
    @GET("/api/main/close/quick")
    fun quickPracticeClose(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<String>>


    /*获取引流弹窗广告*/
    @GET("/api/main/pop/coupon")
    fun pop(
        @Query("coupon_id") couponId: String? =null
    ): Observable<ApiResponse<PopBean>>

    /*获取免费课程，免费题库，模拟考试信息*/
    @GET("/api/main/pop/products")
    fun freeGuide(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<ProductBean>>

    /*获取banner信息*/
    @GET("/api/main/banners/new")
    fun banners(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<BannerListBean>>

    /*获取数据*/
    @GET("/api/main/statistics")
    fun statistics(
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<StatisticsBean>>

    /*有优惠券数据*/
    @GET("/api/main/receive/coupons")
    fun receiveCoupons(): Observable<ApiResponse<String>>

    /*引流数据集接口*/
    @GET("/api/main/promotion/list")
    fun drainage(
        @Query("subject_id") subjectId: Int
    ): Observable<ApiResponse<DrainageListBean>>

    /*可用优惠券列表*/
    @GET("/api/main/valid/coupons/new")
    fun coupons(): Observable<ApiResponse<CouponListBean>>

    /*专属老师列表*/
    @GET("/api/main/button/new/teacher")
    fun teacher(
        @Query("button_id") buttonId: String
    ): Observable<ApiResponse<TeacherBean>>

    /**
     * Posts a CollectForm as the body to the new-button collect path and gets back only a String
     * payload inside ApiResponse.
     */
    @POST("/api/main/button/new/collect")
    fun collect(
        @Body form: CollectForm
    ): Observable<ApiResponse<String>>

    /*引流入口*/
    @GET("/api/main/button/new/info")
    fun mainButton(
        @Query("exam_id") examId: String,
        @Query("subject_id") subjectId: String
    ): Observable<ApiResponse<DrainageEnterBean>>


    /*获取主页底部tab*/
    @GET("/api/main/bottom")
    fun courseTab(
        @Query("exam_id") examId: String
    ): Observable<ApiResponse<CourseTabBean>>


    /**
     * Takes no parameters, and the subjects come back as a single UserSubjectBean rather than a
     * list.
     */
    @GET("/api/main/subjects")
    fun userSubjectList(
    ): Observable<ApiResponse<UserSubjectBean>>
}
