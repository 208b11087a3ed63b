package com.talvovan.pay.ali

/**
 * The map PayTask.payV2 returns: resultStatus ("9000" is success), result and memo.
 */
class AliPayResult(private val rawResult: Map<String?, String?>?) {
    fun getResultStatus(): String? = rawResult?.get("resultStatus")

    fun getResult(): String? = rawResult?.get("result")

    fun getMemo(): String? = rawResult?.get("memo")
}
