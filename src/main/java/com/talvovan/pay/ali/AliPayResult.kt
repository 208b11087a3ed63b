package com.talvovan.pay.ali

/**
 * The map PayTask.payV2 returns; its resultStatus "9000" is success.
 */
class AliPayResult(private val rawResult: Map<String?, String?>?) {
    fun getResultStatus(): String? = rawResult?.get("resultStatus")
}
