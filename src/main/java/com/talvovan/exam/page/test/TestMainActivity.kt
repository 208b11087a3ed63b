/*
 * Builds a debug menu screen in which each row of the layout runs one manual check. The rows cover
 * the cache, the clipboard, launching another app, a mini program, sharing, an H5 dialog, device
 * build info, and routed pages opened with fixed parameters. getLayoutId names the layout, and
 * initView looks up each row in it by id and attaches that row's click handler. The presenter
 * comes from createPresenter, but no handler here calls it. The only state kept is the lazily
 * built system-info dialog.
 */
package com.talvovan.exam.page.test

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.utils.CacheDataUtils
import com.talvovan.base.utils.ClipboardHelper
import com.talvovan.base.utils.addUrlQueryParam
import com.talvovan.base.utils.hashMapFromJsonStr
import com.talvovan.base.utils.H5_BASE_URL
import com.talvovan.base.utils.showToast
import com.talvovan.base.utils.toJsonStr
import com.talvovan.base.runtime.currentSubjectId
import com.talvovan.base.weight.dialog.AppDialogFragment
import com.talvovan.exam.R
import com.talvovan.mine.widght.SettingItem
import com.talvovan.mine.widght.SettingTitle
import com.talvovan.network.api.bean.OrderProductTypesBean
import com.talvovan.society.bilishare.core.SocializeMedia
import com.talvovan.society.miniprogram.WxMpHelper
import com.talvovan.society.share.ShareBean
import com.talvovan.society.share.ShareHelper
import com.talvovan.society.share.ShareResultListener
import com.talvovan.web.WebViewDialogFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * The path under which this screen is registered with ARouter; navigation reaches it by this
 * string.
 */
@Route(path = "/app/test/main")
class TestMainActivity : BaseMvpActivity<TestMainActivity, TestMainPresenter>() {
    /**
     * Built on first access through lazy, so printSystemInfo runs once. The time and values in the
     * dialog stay those of the first tap on si_phone_info, however often it is shown again.
     */
    private val systemInfoDialog: AppDialogFragment by lazy {
        AppDialogFragment(true).content(printSystemInfo())
            .first("确定").showClose(true).cancelable(true)
    }

    /**
     * Puts one "\nNAME : value" line per Build field into a single string. The fields are grouped
     * under headings named after API levels, and each later group's fields are added only when
     * SDK_INT reaches that level.
     */
    @SuppressLint("SimpleDateFormat", "HardwareIds", "ObsoleteSdkInt")
    private fun printSystemInfo(): String {
        /** 手机系统的基本属性  */
        val date = Date(System.currentTimeMillis())
        // Without an explicit locale, SimpleDateFormat formats with the device's default locale
        // and time zone.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        val sb = StringBuilder()
        sb.append("___  系统信息  ").append(time).append(" ___")

        // 修订版本列表
        sb.append("\nID                 :").append(Build.ID)
        sb.append("\nBRAND              :").append(Build.BRAND)
        // 这个参数是用来标识最终用户所看见的手机设备的名称(名称有很多哦)
        sb.append("\nMODEL              :").append(Build.MODEL)
        // 系统版本
        sb.append("\nRELEASE            :").append(Build.VERSION.RELEASE)
        // 参数代表系统版本的原始参数
        sb.append("\nSDK                :").append(Build.VERSION.SDK)
        /** 手机设备的基本属性  */sb.append("\n_______ OTHER _______")
        sb.append("\nBOARD              :").append(Build.BOARD)
        sb.append("\nPRODUCT            :").append(Build.PRODUCT)
        sb.append("\nDEVICE             :").append(Build.DEVICE)
        sb.append("\nFINGERPRINT        :").append(Build.FINGERPRINT)
        sb.append("\nHOST               :").append(Build.HOST)
        sb.append("\nTAGS               :").append(Build.TAGS)
        sb.append("\nTYPE               :").append(Build.TYPE)
        sb.append("\nTIME               :").append(Build.TIME)
        sb.append("\nINCREMENTAL        :").append(Build.VERSION.INCREMENTAL)

        sb.append("\n_______ CUPCAKE-3 _______")
        // Each heading is added before its check, so a device below that level shows the heading
        // with an empty section under it.
        if (Build.VERSION.SDK_INT >= 3) {
            sb.append("\nDISPLAY            :").append(Build.DISPLAY)
        }
        sb.append("\n_______ DONUT-4 _______")
        if (Build.VERSION.SDK_INT >= 4) {
            sb.append("\nSDK_INT            :").append(Build.VERSION.SDK_INT)
            sb.append("\nMANUFACTURER       :").append(Build.MANUFACTURER)
            sb.append("\nBOOTLOADER         :").append(Build.BOOTLOADER)
            sb.append("\nCPU_ABI            :").append(Build.CPU_ABI)
            sb.append("\nCPU_ABI2           :").append(Build.CPU_ABI2)
            sb.append("\nHARDWARE           :").append(Build.HARDWARE)
            sb.append("\nUNKNOWN            :")
                .append(Build.UNKNOWN) // 以下是添加在android.os.Build.VERSION的属性了
            // 系统开发版本代号
            sb.append("\nCODENAME           :").append(Build.VERSION.CODENAME)
        }
        sb.append("\n_______ GINGERBREAD-9 _______")
        if (Build.VERSION.SDK_INT >= 9) {
            sb.append("\nSERIAL             :").append(Build.SERIAL)
        }
        return sb.toString()
    }

    override fun createPresenter() = TestMainPresenter()

    override fun getLayoutId() = R.layout.activity_test_main

    override fun initView() {

        // The safe calls let initView keep wiring the other rows if an id is not found in the
        // layout; such a row just gets no listener.
        val titleView = findViewById<SettingTitle>(R.id.st_title)
        titleView?.setBackListener {
            setBack()
        }

        val cacheSizeView = findViewById<SettingItem>(R.id.si_clear_cache)
        // Shows the current cache size as the row's description before any clearing happens.
        cacheSizeView?.setDesc(CacheDataUtils.getCacheSize(this))

        findViewById<SettingItem>(R.id.si_clear_cache)?.setOnClickListener {
            // After clearing, the description is set to an empty string rather than to a
            // recomputed size.
            CacheDataUtils.clearAllCache(this)
            findViewById<SettingItem>(R.id.si_clear_cache).setDesc("")
            showToast("清理完成")
        }

        findViewById<SettingItem>(R.id.si_copy_code)?.setOnClickListener {
            // Copies the row's current description, or an empty string when the row or its
            // description is null. The clipboard is then read back, so the toast shows what was
            // actually stored.
            ClipboardHelper.copy(findViewById<SettingItem>(R.id.si_copy_code)?.getDesc() ?: "")
            showToast("复制成功: ${ClipboardHelper.paste()}")
        }

        findViewById<SettingItem>(R.id.si_call_wx)?.setOnClickListener {
            // Builds an explicit launcher intent for the given package and activity class.
            // FLAG_ACTIVITY_NEW_TASK starts that activity in its own task.
            val intent = Intent("android.intent.action.MAIN")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.component = cmp
            startActivity(intent)
        }

        findViewById<SettingItem>(R.id.si_call_wx_mini)?.setOnClickListener {
            // The lambda given to WxMpHelper receives the callback value and shows it in a toast.
            // open is passed a fixed map with A = 1 and B = "C".
            WxMpHelper {
                showToast("小程序回调:$it")
            }.open(hashMapOf("A" to 1, "B" to "C"))
        }

        findViewById<SettingItem>(R.id.si_share_wx)?.setOnClickListener {
            // Shares a fixed title, link, image and text to SocializeMedia.WEIXIN. The listener
            // turns each outcome into a toast; on failure, the message is inserted as received, so
            // it may read "null".
            ShareHelper.share(
                this, SocializeMedia.WEIXIN, ShareBean().apply {
                    title = "精准押题，助力通关"
                    targetUrl = "http://www.demo-site.example"
                    imageUrl =
                        "https://cdn.example/images/45b11c84f2a8619a7bc68342166b0102.png"
                    content =
                        "精准押题、助力通关。2021年职业考试力荐题库。押题库有考点精编、每日一练、历年真题、模考考试卷等丰富模块 ，是助力考生快速通关的一站式备考题库。"
                }, object : ShareResultListener {
                    override fun onCancel() {
                        showToast("取消分享")
                    }

                    override fun onFailed(msg: String?) {
                        showToast("分享失败: $msg")
                    }

                    override fun onSuccess() {
                        showToast("分享成功")
                    }
                }
            )
        }

        findViewById<SettingItem>(R.id.si_web_dialog)?.setOnClickListener {
            // Parses a fixed coupon JSON into a map, using an empty map if parsing gives null. It
            // then writes the map back to JSON as the single query value "params". The dialog
            // opens only when addUrlQueryParam returns a non-null URL built on H5_BASE_URL +
            // "/push-coupon".
            val map =
                "{\"user_coupon_id\":145,\"coupon_id\":2,\"receive_time\":1631785238,\"invalid_time\":1631958038,\"name\":\"买课享8折优惠\",\"coupon_desc\":\"买课享8折优惠\",\"h5_url\":\"\",\"expire\":72,\"expire_type\":\"hour\",\"coupon_use_type\":\"push\"}".hashMapFromJsonStr<String, Any>()
                    ?: HashMap()
            val params = HashMap<String, String?>()
            params["params"] = map.toJsonStr()
            addUrlQueryParam(H5_BASE_URL + "/push-coupon", params)?.let {
                WebViewDialogFragment()
                    .show(
                        it,
                        supportFragmentManager
                    )
            }
        }

        findViewById<SettingItem>(R.id.si_phone_info)?.setOnClickListener {
            // Shows the lazy dialog, so the report text is computed on the first tap only.
            systemInfoDialog.show(supportFragmentManager)
        }
        findViewById<SettingItem>(R.id.si_canvas)?.setOnClickListener {
            Router.toPage("/app/test/canvas")
        }
        findViewById<SettingItem>(R.id.si_back_home)?.setOnClickListener {
            Router.backToHome(1)
        }
        // All four dynamic-router rows open the same topic list page and differ only in subject_id
        // and product_type. subject_id is either the current subject or the next one, and
        // product_type is "4" or "1". Together they cover each combination.
        findViewById<SettingItem>(R.id.si_dynamic_router1)?.setOnClickListener {
            Router.toPage(
                "/dynamic/topic_list/",
                params = {
                    it.withString("subject_id", currentSubjectId)
                    it.withString("product_type", "4")
                })
        }
        findViewById<SettingItem>(R.id.si_dynamic_router2)?.setOnClickListener {
            Router.toPage(
                "/dynamic/topic_list/",
                params = {
                    it.withString("subject_id", currentSubjectId)
                    it.withString("product_type", "1")
                })
        }
        // Rows three and four parse currentSubjectId as an Int and add one. For example, a current
        // subject of "12" is sent as "13".
        findViewById<SettingItem>(R.id.si_dynamic_router3)?.setOnClickListener {
            Router.toPage(
                "/dynamic/topic_list/",
                params = {
                    it.withString("subject_id", (currentSubjectId.toInt() + 1).toString())
                    it.withString("product_type", "4")
                })
        }
        findViewById<SettingItem>(R.id.si_dynamic_router4)?.setOnClickListener {
            Router.toPage(
                "/dynamic/topic_list/",
                params = {
                    it.withString("subject_id", (currentSubjectId.toInt() + 1).toString())
                    it.withString("product_type", "1")
                })
        }
        // Sends pay_result true and product_types as the JSON of an OrderProductTypesBean. The
        // bean is built from 1 and a list of the current subject id and the next one; for example,
        // subject 12 gives the list [12, 13].
        findViewById<SettingItem>(R.id.si_pay_success_1)?.setOnClickListener {
            Router.toPage(
                "/app/pay/success",
                params = {
                    val productTypes = arrayListOf(currentSubjectId.toInt(),currentSubjectId.toInt()+1)
                    val productModel = OrderProductTypesBean(1,productTypes)
                    it.withBoolean("pay_result", true)
                    it.withString("product_types",productModel.toJsonStr())
                })
        }
        // Sends only pay_result false, so in this case the page receives no product_types extra.
        findViewById<SettingItem>(R.id.si_pay_success_2)?.setOnClickListener {
            Router.toPage(
                "/app/pay/success",
                params = {
                    it.withBoolean("pay_result", false)
                })
        }
    }

    /**
     * Nothing is loaded here; each row reads its data either when initView sets it up or when it
     * is clicked.
     */
    override fun initData() {

    }
}
