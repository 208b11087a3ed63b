/*
 * Shows the outcome of a payment and offers the next step. On success the button opens a topic
 * list; on failure it closes the screen and posts a sticky web-refresh event. initView does all
 * the work: it reads the injected flag and the JSON product description, switches the icon, texts
 * and button between the two states, and may show a promotional banner from DrainageManager that
 * returns home. Page visibility is reported to analytics on resume and pause.
 */
package com.talvovan.exam.page.pay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.analysis.markPoint
import com.talvovan.base.event.EVENT_CODE_REFRESH_WEB
import com.talvovan.base.event.EVENT_CODE_ROUTER_STRATEGY
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.router.entity.StrategyRouter
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.runtime.userChooseSubjectIds
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.objFromJsonStr
import com.talvovan.base.utils.removeLastZero
import com.talvovan.base.utils.resString
import com.talvovan.exam.R
import com.talvovan.exam.utils.DrainageManager
import com.talvovan.network.api.bean.OrderProductTypesBean
import kotlin.jvm.JvmField

@Route(path = "/app/pay/success")
class PaySuccessActivity : BaseMvpActivity<PaySuccessActivity, PaySuccessPresenter>() {
    /**
     * Defaults to true, so a launch without the extra is treated as a success; it must stay
     * non-null because the injector passes it through !! as the fallback.
     */
    @Autowired(name = "pay_result")
    @JvmField
    var payResult: Boolean? = true

    /**
     * JSON text that initView parses into productTypesBean.
     */
    @Autowired(name = "product_types")
    @JvmField
    var productTypes: String? = ""
    /**
     * Null until initView parses productTypes; every use reads it through safe calls.
     */
    private var productTypesBean: OrderProductTypesBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_success
    }

    override fun createPresenter(): PaySuccessPresenter {
        return PaySuccessPresenter()
    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun initView() {
        // Comes before every read of payResult and productTypes below, including the reads inside
        // the click listeners.
        Router.injectParam(this)
        productTypesBean = objFromJsonStr(productTypes, OrderProductTypesBean::class.java)
        // Only an explicit true counts as success; both null and false take the failure branch.
        if (payResult == true) {
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.icon_pay_success)
            findViewById<TextView>(R.id.tv_state)?.setText(resString(R.string.pay_success))
            findViewById<TextView>(R.id.tv_btn)?.setText(resString(R.string.pay_success_to_work))
            findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.bg_circle_theme_color)
            findViewById<TextView>(R.id.tv_enter_prompt)?.visibility = View.VISIBLE
            // Product types 1 to 4 each set a prompt naming a different home-page entry. Any other
            // type, or a missing bean, leaves the prompt visible with its layout text.
            productTypesBean?.productType?.let {
                when (it) {
                    1 -> {
                        findViewById<TextView>(R.id.tv_enter_prompt)?.text = "下次可从首页“历年真题”进入"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv_enter_prompt)?.text = "下次可从首页“考前押密”进入"
                    }
                    3 -> {
                        findViewById<TextView>(R.id.tv_enter_prompt)?.text = "下次可从首页“模拟考试”进入"
                    }
                    4 -> {
                        findViewById<TextView>(R.id.tv_enter_prompt)?.text = "下次可从首页“考点精编题”进入"
                    }
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.icon_pay_failed)
            findViewById<TextView>(R.id.tv_state)?.setText(resString(R.string.pay_failed))
            findViewById<TextView>(R.id.tv_btn)?.setText(resString(R.string.re_pay))
            findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.bg_corner_red_f8400f_r_50)
            findViewById<TextView>(R.id.tv_enter_prompt)?.visibility = View.GONE
        }
        // The banner goes home first. The route event is posted sticky so a subscriber that registers
        // after that navigation still receives the route.
        findViewById<ImageView>(R.id.iv_success)?.setOnClickListener {
            // The banner image URL is recorded, or be_null when DrainageManager offers no payment
            // drainage.
            markPoint("ordered_page_click") { p ->
                p["material_url"] = DrainageManager.payment()?.image_url ?: "be_null"
                p["button_click"] = "广告位"
            }
            Router.backToHome(0)
            DrainageManager.payment()?.let { drainage ->
                EventBusManager.postSticky(
                    EventMessage(
                        EVENT_CODE_ROUTER_STRATEGY,
                        StrategyRouter(
                            drainage.route_url,
                            drainage.h5_url,
                            from = "支付结果页"
                        )
                    )
                )
            }
        }
        // The callback makes the banner visible and loads its image; a false return from
        // paymentShow hides the banner.
        if (!DrainageManager.paymentShow {
                findViewById<ImageView>(R.id.iv_success)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_success)?.loadImage(it.image_url)
            }) {
            findViewById<ImageView>(R.id.iv_success)?.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_btn)?.setOnClickListener {
            if (payResult == true) {
                // Stays the current subject when no related subject matches.
                var jumpSubjectId = currentSubjectId
                val relateSubjectId = productTypesBean?.relateSubjectId
                val userChoseSubjectIds = userChooseSubjectIds
                // Prefer the first related subject that the user has chosen
                if (!relateSubjectId.isNullOrEmpty()) {
                    // For example, related ids a, b and c, with a chosen set that holds only the
                    // normalized b and c, pick b because it is the first match in list order.
                    for (relatedId in relateSubjectId) {
                        // Each id is turned into text and passed through removeLastZero before the
                        // membership test, so the chosen-id strings are compared with that
                        // normalized form.
                        val subjectId = relatedId.toString().removeLastZero()
                        if (userChoseSubjectIds?.contains(subjectId) == true) {
                            jumpSubjectId = subjectId
                            break
                        }
                    }
                }
                markPoint("ordered_page_click") { p ->
                    p["material_url"] = DrainageManager.payment()?.image_url ?: "be_null"
                    p["button_click"] = "立即做题"
                }
                Router.toPage("/dynamic/topic_list/") {
                    it.withString(
                        "subject_id",
                        jumpSubjectId
                    )
                    // Passes null when the bean or its product type is missing.
                    it.withString(
                        "product_type",
                        productTypesBean?.productType?.toString()
                    )
                }
            } else {
                // On failure the screen closes, and the sticky refresh event remains for a receiver that
                // subscribes afterwards.
                this@PaySuccessActivity.finish()
                EventBusManager.postSticky(EventMessage(EVENT_CODE_REFRESH_WEB, ""))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Paired with the call in onResume, so analytics see when the result page is visible.
        markPage("支付结果页", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("支付结果页", true)
    }
}
