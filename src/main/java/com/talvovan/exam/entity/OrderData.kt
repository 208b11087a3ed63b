/*
 * Turns an OrderBean into an OrderItem, copying name, price and description and reformatting the
 * order time.
 */
package com.talvovan.exam.entity

import com.talvovan.base.utils.runInCatch
import com.talvovan.network.api.bean.OrderBean
import java.text.SimpleDateFormat
import java.util.Locale

fun OrderBean.toOrderItem() = OrderItem().also {
    it.name = productName
    it.price = totalPrice
    it.desc = productDesc
    runInCatch {
        // The order time is read with a pattern that includes seconds.
        val d = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this.orderTime)
        // Re-formatting without the seconds field drops them, so the stored date keeps only year
        // through minute.
        it.date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(d)
    }
}
