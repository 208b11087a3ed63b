/*
 * Adds image-processing parameters to object-storage URLs. Each helper returns the input unchanged
 * unless it contains OSS_FLAG. Otherwise it builds one "/operation,key_value" segment and passes
 * it with mode to appendOSSConfig, which appends "x-oss-process=" + mode + segment after "?" or
 * "&". A URL that already holds x-oss-process= comes back as is, so chaining two helpers keeps
 * only the first segment.
 */
package com.talvovan.base.utils

import android.text.TextUtils
import java.net.MalformedURLException

/**
 * Matching is a plain substring test, so this text anywhere in the string, query included, marks
 * it as an OSS URL.
 */
const val OSS_FLAG = "oss-cn-shanghai.aliyuncs.com"
const val OSS_SETTING_PREFIX = "x-oss-process="
const val OSS_MODE_IMAGE = "image"

//************************** OSS 是否需要进行配置 **************************/

fun String?.isOssUrl() = this != null && this.contains(OSS_FLAG)

fun String?.ossResize(
    w: Int? = null,// 指定目标缩略图的宽度
    h: Int? = null,// 指定目标缩略图的高度
    l: Int? = null,// 指定目标缩略图的长边
    s: Int? = null,// 指定目标缩略图的短边
    m: String? = null, //指定缩放的模式 lfit fit mfit fill pad fixed（详细说明请参见 OSS图片处理概述文档）
    mode: String = OSS_MODE_IMAGE, //使用那种图片处理
): String? {
    if (!isOssUrl()) {
        return this
    }

    val stringBuilder = StringBuilder()
    stringBuilder.append("/resize")
    m?.run {
        stringBuilder.append(",")
        stringBuilder.append("m_")
        stringBuilder.append(this)
    }

    // With m null, the resize falls back to m_lfit.
    if (m.isNullOrEmpty()) {
        stringBuilder.append(",")
        stringBuilder.append("m_lfit") //默认使用 等比缩小
    }

    // Keys are always written in the order m, w, h, l, s. For example, w = 100 and h = 100 on a
    // URL with no query gives ?x-oss-process=image/resize,m_lfit,w_100,h_100.
    w?.run {
        stringBuilder.append(",")
        stringBuilder.append("w_")
        stringBuilder.append(this)
    }

    h?.run {
        stringBuilder.append(",")
        stringBuilder.append("h_")
        stringBuilder.append(this)
    }

    l?.run {
        stringBuilder.append(",")
        stringBuilder.append("l_")
        stringBuilder.append(this)
    }

    s?.run {
        stringBuilder.append(",")
        stringBuilder.append("s_")
        stringBuilder.append(this)
    }
    return appendOSSConfig(mode, stringBuilder.toString())
}

fun String?.ossQuality(
    q: Int? = null,//	q_ 质量参数
    qUpper: Int? = null,    //Q_ 质量参数
    mode: String = OSS_MODE_IMAGE,
): String? {
    if (!isOssUrl()) {
        return this
    }

    val stringBuilder = StringBuilder()
    stringBuilder.append("/quality")

    // With q and qUpper both null the segment is just /quality, which is not empty and is still
    // appended.
    q?.run {
        stringBuilder.append(",")
        stringBuilder.append("q_")
        stringBuilder.append(this)
    }

    qUpper?.run {
        stringBuilder.append(",")
        stringBuilder.append("Q_")
        stringBuilder.append(this)
    }
    return appendOSSConfig(mode, stringBuilder.toString())
}

fun String?.ossInterlace(
    interlace: Boolean = true, //是否开启交错显示(jpg，png 图片)
    mode: String = OSS_MODE_IMAGE,
): String? {
    if (!isOssUrl()) {
        return this
    }
    val format = StringBuilder()
    format.append("/interlace")
    format.append(",")
    // true writes /interlace,1 and false writes /interlace,0.
    if (interlace) {
        format.append("1")
    } else {
        format.append("0")
    }
    return appendOSSConfig(mode, format.toString())
}

fun String?.ossFormat(
    format: String, //图片格式 jpg、png、webp、heic、bmp、gif
    mode: String = OSS_MODE_IMAGE,
): String? {
    if (!isOssUrl()) {
        return this
    }
    val stringBuilder = StringBuilder()
    stringBuilder.append("/format")
    stringBuilder.append(",")
    // format is appended as given, with no check against the listed formats.
    stringBuilder.append(format)
    return appendOSSConfig(mode, stringBuilder.toString())
}

/**
 *
x-oss-process=image/resize,w_500/quality,Q_80
x-oss-process=image/resize,m_lfit,h_100,w_100
x-oss-process=image/resize,m_fixed,h_100,w_100
x-oss-process=image/circle,r_100/format,png/interlace,1
 */

fun String?.appendOSSConfig(mode: String?, config: String?): String? {
    //判断是否为OSS链接
    if (TextUtils.isEmpty(this) || !isOssUrl()) {
        return this
    }
    //没有处理参数时不进行处理
    if (config.isNullOrEmpty()) {
        return this
    }
    return try {
        val stringBuffer = StringBuilder()
        stringBuffer.append(this)
        //已经带有OSS处理参数的链接不再追加
        if (!this!!.contains(OSS_SETTING_PREFIX)) {
            // With no ? yet, one is added. A trailing ? needs no separator. Otherwise & joins the
            // existing query.
            if (!this.contains("?")) {
                stringBuffer.append("?")
            } else if (!this.endsWith("?")) {
                stringBuffer.append("&")
            }
            stringBuffer.append(OSS_SETTING_PREFIX)
            stringBuffer.append(mode)
            stringBuffer.append(config)
        }
        stringBuffer.toString()
    } catch (e: MalformedURLException) {
        e.printStackTrace()
        this
    }
}
