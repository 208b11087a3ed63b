/*
 * Resource, unit and screen helpers that all read from the application Context held by
 * BaseApplication, plus View and TextView extensions that apply dp-based padding, margins and hint
 * size. Conversions multiply or divide by the display density (scaledDensity for sp) and add 0.5,
 * so callers that truncate with toInt() get rounding. System bar heights come from the platform's
 * own dimen resources, looked up by name.
 */
package com.talvovan.base.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talvovan.base.BaseApplication

/**
 * 获取 Context
 */
fun getApplicationContext(): Context = BaseApplication.context

/**
 * The JVM name is changed because the default getter name would clash with the
 * getApplicationContext() function above.
 */
@get:JvmName("applicationContextValue")
val applicationContext: Context get() = getApplicationContext()

/**
 * 获取资源 String
 */
fun resString(@StringRes stringId: Int): String = getApplicationContext().resources.getString(stringId)

/**
 * 获取资源color
 */
fun resColor(@ColorRes colorId: Int) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getApplicationContext().resources.getColor(
        colorId, getApplicationContext().theme
    ) else getApplicationContext().resources.getColor(colorId)

/**
 * 获取资源 Dimen 像素值
 */
fun resDimens(@DimenRes dimenId: Int) = getApplicationContext().resources.getDimension(dimenId)

/**
 * 获取资源 DimenPixelSize 像素Int值
 */
fun resDimenPs(@DimenRes dimenId: Int) = getApplicationContext().resources.getDimensionPixelSize(dimenId)

/**
 * 获取资源 DimenPixelOffset 像素Int值
 */
fun resDimenPOff(@DimenRes dimenId: Int) = getApplicationContext().resources.getDimensionPixelOffset(dimenId)

/**
 * 获取资源 Drawable
 */
@SuppressLint("UseCompatLoadingForDrawables")
fun resDrawable(@DrawableRes drawableId: Int): Drawable? {
    val drawable = getApplicationContext().resources.getDrawable(drawableId, getApplicationContext().theme)
    // Bounds are set to the intrinsic size so the drawable can be passed straight to calls such as
    // setCompoundDrawables, which need bounds.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    return drawable
}

/**
 * 获取asset文件便携为html使用的路径
 */
fun assetHtml(html: String): String {
    val file = "file:///android_asset/$html"
    LOG.d("getAssetHtml:$file")
    return file
}

/*****************************************************************************************
 *****************************************  DP SP  *******************************************
 *****************************************************************************************/

/**
 * dp -> px
 */
fun Number.dip2px(): Float = this.toFloat() * getApplicationContext().resources.displayMetrics.density + 0.5f

/**
 * px -> dp
 */
fun Number.px2dip(): Float = this.toFloat() / getApplicationContext().resources.displayMetrics.density + 0.5f

/**
 * sp -> px
 */
fun Number.sp2px(): Float = this.toFloat() * getApplicationContext().resources.displayMetrics.scaledDensity + 0.5f

/**
 * px -> sp
 */
fun Number.px2sp(): Float = this.toFloat() / getApplicationContext().resources.displayMetrics.scaledDensity + 0.5f


/*****************************************************************************************
 ********************************************* 屏幕相关 ********************************************
 *****************************************************************************************/


fun getStatusBarHeight(context: Context): Int {
    //获取status_bar_height资源的ID
    var result = 0
    // getIdentifier returns 0 when the framework has no such dimen.
    val resourceId =
        context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        //根据资源ID获取响应的尺寸值
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    //获取不到,返回默认的高度
    if (resourceId <= 0) {
        // This fallback is a raw pixel count, not scaled by density.
        return 44
    }
    return result
}

/**
 * Renamed for the same clash, here with the getStatusBarHeight() function below.
 */
@get:JvmName("statusBarHeightValue")
val statusBarHeight: Int get() = getStatusBarHeight()

fun getStatusBarHeight(): Int {
    return getStatusBarHeight(getApplicationContext())
}

fun getNavigationBarHeight(): Int {
    // Returns 0 whenever NavigationUtils.hasNavigationBar reports no bar, before any resource
    // lookup.
    if (!NavigationUtils.hasNavigationBar(getApplicationContext())) return 0
    // A device with a permanent menu key gets 0 even when the dimen exists.
    val keyPresent = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey()
    var result = 0
    val resourceId: Int =
        getApplicationContext().resources.getIdentifier("navigation_bar_height", "dimen", "android")
    if (resourceId > 0 && !keyPresent) {
        result = getApplicationContext().resources.getDimensionPixelSize(resourceId)
    }
    return result
}

/**
 * 获取屏幕宽度
 */
fun getScreenWidth() = getApplicationContext().resources.displayMetrics.widthPixels

/**
 * 获取屏幕高度
 */
fun getScreenHeight() = getApplicationContext().resources.displayMetrics.heightPixels

/*****************************************************************************************
 ******************************************* VIEW扩展  ********************************************
 *****************************************************************************************/
fun View?.paddingDP(left: Float, top: Float, right: Float, bottom: Float) {
    this ?: return
    // Each side converts dp with rounding: at density 1.5, 7f gives 10.5 + 0.5 = 11.0, so 11 px.
    this.setPadding(
        left.dip2px().toInt(), top.dip2px().toInt(), right.dip2px().toInt(), bottom.dip2px().toInt()
    )
}

fun View?.marginDP(left: Float, top: Float, right: Float, bottom: Float) {
    this ?: return
    // Null layout params, or types other than margin params, leave the view unchanged. The margins
    // are set on the existing params object.
    val layoutParams = this.layoutParams
    if (layoutParams is LinearLayout.LayoutParams) {
        layoutParams.setMargins(
            left.dip2px().toInt(), top.dip2px().toInt(), right.dip2px().toInt(), bottom.dip2px().toInt()
        )
    } else if (layoutParams is ViewGroup.MarginLayoutParams) {
        layoutParams.setMargins(
            left.dip2px().toInt(), top.dip2px().toInt(), right.dip2px().toInt(), bottom.dip2px().toInt()
        )
    }
}

fun TextView.setHintTextSize(size: Float) {
    // The span covers the whole hint. The size is truncated, so 13.7f becomes 13 dp.
    val string = SpannableString(this.hint)
    val textSize= size.toInt()
    val sizeSpan = AbsoluteSizeSpan(textSize, true)
    //设置提示文字大小（true代表以dp为单位）
    string.setSpan(sizeSpan, 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Wrapping in SpannedString stores an immutable copy that keeps the size span.
    this.hint = SpannedString(string)
}
