/*
 * Builds query maps for H5 pages and opens them. Most functions collect parameters into a map,
 * append them with addUrlQueryParam to an asset page or an H5_BASE_URL path, and hand the URL to
 * Router.toWebView; the two URL getters return the string instead. Optional arguments are usually
 * added only when non-null, and several pages get the literal "be_null" in place of a missing
 * value. toSysWeb instead sends a URL to an external browser picked by the user.
 */
package com.talvovan.web.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talvovan.base.SP_KEY_TOPIC_NUM
import com.talvovan.base.router.Router
import com.talvovan.base.utils.H5_BASE_URL
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.runInCatch
import com.talvovan.login.utils.userSubject

/**
 * @Description 引导具体页面的方法

 */



fun getTopicFavoritesUrl(subjectId: String?): String {
    // subject_id is left out entirely when null; getWrongBookUrl below follows the same pattern
    // for the error-book route.
    val params = HashMap<String, String?>()
    subjectId?.let {
        params["subject_id"] = subjectId
    }

    return "${WebUtils.getAssetHtml("question/index.html#/collections").addUrlQueryParam(params)}"
}

fun getWrongBookUrl(subjectId: String?): String {
    val params = HashMap<String, String?>()
    subjectId?.let {
        params["subject_id"] = subjectId
    }

    return "${WebUtils.getAssetHtml("question/index.html#/errorBookNew").addUrlQueryParam(params)}"
}


fun toH5Exam(subjectId: String? = null, examMode: Boolean, paperId: String? = null, examId: String? = null, chapterId: String? = null, examType: Int? = null, practiseEntrance: String? = null, isChapterFree: Boolean? = null, rework: Boolean? = null) {
    val params = HashMap<String, String?>()
    subjectId?.let {
        params["subject_id"] = subjectId
    }
    // mode is "2" for exam mode and "1" otherwise; rework, when given, maps true to "1" and false
    // to "2".
    params["mode"] = if (examMode) "2" else "1"
    rework?.let {
        params["rework"] = if (rework) "1" else "2"
    }
    paperId?.let {
        params["paper_id"] = paperId
    }
    examId?.let {
        params["exam_id"] = examId
    }
    chapterId?.let {
        params["chapter_id"] = chapterId
    }
    examType?.let {
        params["exam_type"] = examType.toString()
    }

    runInCatch {
        // The stored option count defaults to 30 when unset. If the stored value is not an Int,
        // the cast throws before practise_entrance and is_chapter_free are set.
        val topicNum = SpHelper.get(SP_KEY_TOPIC_NUM, 30) as  Int
        params["options_number"] = topicNum.toString()

        params["practise_entrance"] = practiseEntrance ?: "be_null"
        params["is_chapter_free"] = isChapterFree?.toString() ?: "be_null"

    }

    Router.toWebView("${WebUtils.getAssetHtml("question/index.html#/exam").addUrlQueryParam(params)}")
}


fun toH5NewsDetail(newsId: String?, subjectName: String? = null, examName: String? = null, fromPage: String? = null) {
    val params = HashMap<String, String?>()
    // news_id is put even when null, unlike the optional fields below.
    params["news_id"] = newsId
    subjectName?.let {
        params["subject_name"] = subjectName
    }
    examName?.let {
        params["exam_name"] = examName
    }
    runInCatch {
        params["refer_page"] = fromPage ?: "be_null"
    }
    Router.toWebView("${"${H5_BASE_URL}/realTimeInfo".addUrlQueryParam(params)}")
}

fun toH5OrderConfirm(productId: String?, fromPage: String? = null) {
    val params = HashMap<String, String?>()
    params["product_id"] = productId

    runInCatch {
        params["refer_page"] = fromPage ?: "be_null"
    }

    Router.toWebView("${"${H5_BASE_URL}/orderConfirm".addUrlQueryParam(params)}")
}

fun toH5CourseDetail(productId: String?, subjectId: String? = null, fromPage: String? = null) {
    val params = HashMap<String, String?>()
    params["product_id"] = productId
    // A null, empty or "0" subject id means no subject_id parameter at all.
    if (subjectId.isNullOrEmpty() || subjectId == "0") {
        //不传 subject_id
    } else {
        params["subject_id"] = subjectId
    }
    val userSubject = userSubject
    // exam_id comes from the logged-in user's subject selection and is skipped when any link in
    // that chain is null.
    userSubject?.examination_info?.id?.let {
        params["exam_id"] = it.toInt().toString()
    }

    runInCatch {
        params["refer_page"] = fromPage ?: "be_null"
    }

    Router.toWebView("${"${H5_BASE_URL}/courseDetail".addUrlQueryParam(params)}")
}


fun toH5Overwhelming(subjectId: String?, examName: String?) {
    val params = HashMap<String, String?>()
    // Both values are put unconditionally, null included.
    params["subject_id"] = subjectId
    params["exam_name"] = examName
    Router.toWebView("${"${H5_BASE_URL}/secret".addUrlQueryParam(params)}")
}


fun toSysWeb(context: Context, url: String = "http://www.site.example") {
    val intent = Intent()
    // Wrapping the intent in a chooser asks the user to pick an app every time instead of using a
    // default. No new-task flag is set, so an Activity context is expected.
    intent.action = Intent.ACTION_VIEW
    val contentUrl = Uri.parse(url)
    intent.data = contentUrl
    context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
}

/**
 * The JvmName is required because this extension and the function above compile to the same static
 * signature taking a Context and a String.
 */
@JvmName("toSysWebExt")
fun Context.toSysWeb(url: String = "http://www.site.example") = toSysWeb(this, url)
