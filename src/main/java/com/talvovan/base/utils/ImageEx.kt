/*
 * Extension helpers for Glide image loading and Palette colour sampling. getRectColor finds the
 * dominant colour of a region asynchronously. lookRectIsLight feeds that colour to rgbIsLight to
 * decide lightness. The loaders take a null receiver as a no-op and substitute an empty string for
 * a null url.
 */
package com.talvovan.base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 获取图片上一片区域的主色调，通过回调返回
 */
fun Bitmap?.getRectColor(
    rect: Rect = Rect(0, 0, this?.width ?: 0, this?.height ?: 0),
    callback: (Int?) -> Unit
) {
    // A null bitmap returns without ever calling the callback.
    val bitmap = this ?: return
    // Edges past the bitmap are clamped to its width or height. For a 100x50 bitmap, Rect(80, 0,
    // 200, 90) becomes 80, 0, 100, 50.
    val left = if (rect.left > bitmap.width) bitmap.width else rect.left
    val top = if (rect.top > bitmap.height) bitmap.height else rect.top
    val right = if (rect.right > bitmap.width) bitmap.width else rect.right
    val bottom = if (rect.bottom > bitmap.height) bitmap.height else rect.bottom

    Palette.from(bitmap).setRegion(left, top, right, bottom).generate(object : Palette.PaletteAsyncListener {
        override fun onGenerated(palette: Palette?) {
            val dominantSwatch = palette?.dominantSwatch
            val rgb = dominantSwatch?.rgb
            // The callback is always called once, with the dominant RGB or with null when Palette
            // found no dominant swatch.
            rgb?.let {
                callback.invoke(it)
            } ?: callback.invoke(rgb)
        }
    })
}

/**
 * 加载成bitmap
 */
fun ImageView?.loadBitmap(
    url: String?,
    placeImageRes: Int? = null,
    callback: ((Bitmap) -> Unit)? = null
) {
    this ?: return
    GlideWrapper.with(context).asBitmap().load(url ?: "").apply {
        // The same resource serves as both placeholder and error image, so a failed load looks
        // like one still in progress.
        placeImageRes?.let {
            placeholder(it)
            error(it)
        }
    }.into(object : CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // The callback receives the bitmap before the view displays it.
            callback?.invoke(resource)
            setImageBitmap(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) {

        }
    })
}

/**
 * 加载渲染input图片
 */
fun ImageView?.loadImage(url: String?, placeImageRes: Int? = null) {
    this ?: return
    GlideWrapper.with(context).load(url ?: "").apply {
        placeImageRes?.let {
            placeholder(it)
            error(it)
        }
    }.into(this)
}

/**
 * 判断图片上一片区域的主色调是否偏亮，通过回调返回
 */
fun Bitmap?.lookRectIsLight(rect: Rect, callback: (Boolean) -> Unit) {
    this ?: return
    getRectColor(rect) {
        // When the colour or its luminance is unknown, the callback is never called.
        rgbIsLight(it)?.let { l ->
            callback(l)
        }
    }
}

/**
 * 图片预加载到本地
 */
fun Context?.preloadImage(url: String?) {
    this ?: return
    // DATA stores only the original downloaded bytes on disk, not a resized copy.
    GlideWrapper.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.DATA)
        .preload()
}

/**
 * 检查颜色的明暗度
 */
fun rgbIsLight(@ColorInt color: Int?): Boolean? {
    return color?.let {
        try {
            // Relative luminance runs from 0 to 1. White (1.0) is light. Mid-grey 0x808080 gives
            // about 0.22, so it is dark.
            ColorUtils.calculateLuminance(it) > 0.6
        } catch (e: Throwable) {
            LOG.e(e)
            null
        }
    }
}
