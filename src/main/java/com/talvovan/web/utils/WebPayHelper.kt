/*
 * Runs a payment started from a web page. It asks the server for payment data on the channel
 * chosen by payData.payment and hands that data to PayHelper. After the payment SDK reports
 * success, it polls the order until the trade settles. The shared payResultListener links these
 * stages: onSuccess resets the retry count and starts polling. A confirmed trade posts an event,
 * looks up the product types and opens the result page. pay must run first, because polling reads
 * the stored payData.
 */
package com.talvovan.web.utils

import android.app.Activity
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.router.Router
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.delayRun
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.weight.LoadingDialog
import com.talvovan.network.api.OrderApi
import com.talvovan.network.api.PaymentApi
import com.talvovan.network.api.ProductsApi
import com.talvovan.network.api.bean.OrderProductTypesBean
import com.talvovan.network.api.form.OrderCheckForm
import com.talvovan.network.api.form.PayForm
import com.talvovan.network.core.HttpHelper
import com.talvovan.network.core.RxSubscriber
import com.talvovan.network.utils.bindRequest
import com.talvovan.society.pay.PayHelper
import com.talvovan.society.pay.PayResultListener
import com.talvovan.web.entity.PayData

/**
 * One instance holds the state for one flow at a time, and each call to pay overwrites payData.
 * presenter binds every request and supplies the scope for delayed retries.
 */
class WebPayHelper(private val activity: Activity?, val presenter: BasePresenter<*>) {
    private val TAG = "WebPayHelper"

    /**
     * Stays null until pay is called; while it is null, queryOrderState fails at once with a null
     * message.
     */
    private var payData: PayData? = null
    private var reTryCount = 0
    /**
     * Checked with ">", so counts 0 through 10 all query: up to 11 order checks, spaced 1000 ms
     * apart.
     */
    private val reTryMaxCount = 10
    private val reTryDelayTime = 1000L
    /**
     * Kept so that a new success callback can cancel a query still in flight before polling
     * restarts.
     */
    private var queryRequest: RxSubscriber<*>? = null

    private var productTypesBean: OrderProductTypesBean? = null

    fun pay(payData: PayData) {
        this.payData = payData
        // The value 2 selects wxPay; any other value, including unexpected ones, goes through
        // aliPay.
        if (payData.payment != 2) {
            HttpHelper.create(PaymentApi::class.java).aliPay(PayForm(payData.orderId)).bindRequest(presenter, {
                // If the response has no data or activity is null, nothing further happens and no
                // listener callback fires.
                it.data?.let { data ->
                    activity?.let { activity ->
                        PayHelper.aliPay(activity, data, payResultListener)
                    }
                }
            }, { msg: String?, status: Int ->
                msg?.run { showToast(this) }
                // When the payment-data request fails, the result page still opens, with
                // pay_result false.
                Router.toPage("/app/pay/success") {
                    it.withBoolean("pay_result", false)
                }
                LOG.e(TAG, "ali pay failed : $status $msg")
            })
        } else {
            HttpHelper.create(PaymentApi::class.java).wxPay(PayForm(payData.orderId)).bindRequest(presenter, {
                it.data?.run {
                    // Unlike aliPay, this call takes no Activity.
                    PayHelper.wxPay(this, payResultListener)
                }
            }, { msg: String?, status: Int ->
                msg?.run {
                    showToast(this)
                }
                Router.toPage("/app/pay/success") {
                    it.withBoolean("pay_result", false)
                }
                LOG.e(TAG, "wx pay failed : $status $msg")
            })
        }


    }

    internal fun queryOrderState() {
        if (payData == null) {
            payResultListener.onFailed(null)
            return
        }
        // For example, after ten WAIT_BUYER_PAY replies reTryCount is 10 and one more check runs;
        // at 11 polling stops with a failure.
        if (reTryCount > reTryMaxCount) {//超过最大查询次数
            LOG.e(TAG, "订单状态查询次数超过${reTryMaxCount}次，结束查询")
            payResultListener.onFailed("未查询到订单状态，请联系客服")
            return
        }
        val api = HttpHelper.create(OrderApi::class.java)
        queryRequest = api.orderCheck(OrderCheckForm(payData!!.orderId)).bindRequest(presenter, {
            LOG.d(TAG, "queryOrderState: ${it.data?.tradeState}")
            // Only TRADE_SUCCESS completes the flow. WAIT_BUYER_PAY retries, and any other state,
            // including a missing one, fails with the server message.
            when (it.data?.tradeState) {
                "TRADE_SUCCESS" -> paySuccess()
                "WAIT_BUYER_PAY" -> {//等待买家付款
                    // The count is incremented before the delayed call, so the next
                    // queryOrderState sees the new value against the limit.
                    reTryCount++
                    delayRun(presenter.presenterScope, reTryDelayTime) {
                        queryOrderState()
                    }
                }
                else -> payResultListener.onFailed(it.msg)
            }
        }, { msg: String?, status: Int ->
            payResultListener.onFailed(msg)
            LOG.e(TAG, "queryOrderState failed : $status $msg")
        })
    }

    internal fun paySuccess() {
        EventBusManager.post(EventMessage(2003, "product"))
        queryProductType()
    }

    private fun queryProductType() {
        val api = HttpHelper.create(ProductsApi::class.java)
        // Both outcomes call next, so the success page opens even when the lookup fails;
        // productTypesBean then keeps its earlier value, null on a first run.
        api.orderProductTypes(payData?.orderId).bindRequest(presenter, {
            productTypesBean = it.data
            next()
        }, { msg: String?, status: Int ->
            LOG.e("WebPayHelper queryProductType failed : $status $msg")
            next()
        })
    }

    private val payResultListener = object : PayResultListener {
        override fun onSuccess() {
            // The dialog stays up while polling and is closed by onFailed or next.
            LoadingDialog.showDialogForLoading(activity, false)
            reTryCount = 0
            queryRequest?.cancelRequest()
            queryOrderState()
        }

        override fun onFailed(msg: String?) {
            LoadingDialog.cancelDialogForLoading()
            showToast(msg ?: "支付失败")
        }

        override fun onCancel() {
            LoadingDialog.cancelDialogForLoading()
            showToast("取消支付")
        }
    }

    /**
     * Closes the loading dialog and opens the result page with pay_result true and the product
     * types as JSON. It then finishes the "/web/main" route.
     */
    private fun next() {
        LoadingDialog.cancelDialogForLoading()
        Router.toPage("/app/pay/success") {
            it.withBoolean("pay_result", true)
            it.withString("product_types", productTypesBean.toJsonStr())
        }
        Router.finish("/web/main")
    }
}
