/*
 * Groups four nullable DrainageBean entries named screen, home, answer and payment.
 */
package com.talvovan.network.api.bean

data class DrainageListBean(
        var screen: DrainageBean?,
        var home: DrainageBean?,
        var answer: DrainageBean?,
        var payment: DrainageBean?
) {
}
