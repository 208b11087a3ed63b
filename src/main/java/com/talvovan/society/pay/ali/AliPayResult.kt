package com.talvovan.society.pay.ali

/**
 * The map PayTask.payV2 returns: resultStatus ("9000" is success), result and memo.
 */
class AliPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
