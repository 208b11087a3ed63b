/*
 * Extension functions turn network beans for banners, coupons and menu entries into home item
 * types. Each copies fields across and fills defaults where a bean value is null. The menu mapping
 * also picks a local background image from the route string.
 */
package com.talvovan.exam.entity

import com.talvovan.base.utils.removeLastZero
import com.talvovan.exam.R
import com.talvovan.network.api.bean.BannerBean
import com.talvovan.network.api.bean.CouponBean
import com.talvovan.network.api.bean.MenuItemBean

fun BannerBean.toBannerItem(): BannerItem {
    return BannerItem(
        route,
        image_url,
        h5_url,
        banner_name
    )
}

/**
 * A null type becomes 2, but the price check tests the bean's own type. So only type 1 reads
 * discount, and a null or any other type reads amount.
 */
fun CouponBean.toCouponItem(): CouponItem {
    return CouponItem(
        id = id?.toString(),
        type = type ?: 2,
        name = name,
        expire = expire,
        invalidTime = invalid_time,
        price = if (type == 1) {
            // discount
            discount?.run { toString().removeLastZero() }
        } else {
            // 直接扣减
            amount?.run { toString().removeLastZero() }
        },
    )
}

fun MenuItemBean.toMenuItem(): HomeMenuItem {
    return HomeMenuItem(
        id = configId,
        imgUrl = bgUrl,
        title = menuName,
        routerId = menuRoute,
        imgflag = iconUrl,
        flagText = iconText,
        routerUrl = menuUrl,
    ).apply {
        imgRes = R.mipmap.img_launcher
        // Routes outside the seven listed leave imgRes at 0.
        imgRes = when (menuRoute) {
            "mokao" -> {
                R.mipmap.bg_menu_mokao
            }

            "linian" -> {
                R.mipmap.bg_menu_linian
            }

            "kaoqian" -> {
                R.mipmap.bg_menu_kaoqian
            }

            "shoucang" -> {
                R.mipmap.bg_menu_shoucang
            }

            "cuoti" -> {
                R.mipmap.bg_menu_cuoti
            }

            "meiri" -> {
                R.mipmap.bg_menu_meiri
            }

            "beikao" -> {
                R.mipmap.bg_menu_beikao
            }

            else -> {
                0
            }

        }
    }
}
