package com.talvovan.society.pay.ali

/**
 * The map PayTask.payV2 returns; its resultStatus "9000" is success.
 */
class AliPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
}
