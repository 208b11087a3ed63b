/*
 * Builds the personal account screen: initView wires each menu row to a click tracker plus a
 * router page, shows the app version, then fills the header through refreshUi. Because the class
 * carries @BindEventBus, EventMessages arrive in onEvent, and a login-success event repaints the
 * header. Tapping the version row only posts a check-version event. The update helper is created
 * on first access and released in onDestroy, while onResume and onPause mark the page as shown or
 * hidden.
 */
package com.talvovan.mine

import android.annotation.SuppressLint
import android.view.View
import com.bytedance.applog.tracker.Tracker
import com.talvovan.analysis.markPage
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_CHECK_APP_VERSION
import com.talvovan.base.event.EVENT_CODE_LOGIN_SUCCESS
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.router.PAGE_APP_COUPON_LIST
import com.talvovan.base.router.PAGE_APP_ORDER_LIST
import com.talvovan.base.router.PAGE_APP_TOPIC_FAVORITES
import com.talvovan.base.router.PAGE_APP_TOPIC_WRONG_BOOK
import com.talvovan.base.router.PAGE_MINE_FEED_BACK
import com.talvovan.base.router.PAGE_MINE_SETTING
import com.talvovan.base.router.Router
import com.talvovan.base.update.SimpleUpdateAppHelper
import com.talvovan.base.utils.buildTime
import com.talvovan.base.utils.delayRun
import com.talvovan.base.utils.loadImage
import com.talvovan.base.utils.resString
import com.talvovan.base.utils.version
import com.talvovan.login.utils.userInfo
import com.talvovan.login.utils.userToken
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * @Description: 我的
 */

@BindEventBus
class MineFragment :
    BaseMvpFragment<MineFragment, MinePresenter>() {

    // Lazy, so context and childFragmentManager are read on first access rather than at
    // construction, before the fragment is attached.
    private val updateHelper by lazy {
        SimpleUpdateAppHelper(context, childFragmentManager)
    }

    override fun createPresenter(): MinePresenter =
        MinePresenter()

    override fun getLayoutId(): Int =
        R.layout.fragment_mine

    override fun initView(view: View) {
        iv_setting?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_MINE_SETTING)
        }
        cl_login?.setOnClickListener {
            Tracker.onClick(it)
            // Opens login only when no token is stored; for a logged-in user the tap is just
            // tracked.
            if (userToken.isEmpty()) Router.login()
        }
        mmi_order?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_APP_ORDER_LIST)
        }
        mmi_coupon?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_APP_COUPON_LIST)
        }
        mmi_wrong_book?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_APP_TOPIC_WRONG_BOOK)
        }
        mmi_topic_favorites?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_APP_TOPIC_FAVORITES)
        }
        mmi_contact_us?.setOnClickListener {
            Tracker.onClick(it)
            Router.toPage(PAGE_MINE_FEED_BACK)
        }
        mmi_version?.setDesc(version)
        mmi_version?.setOnClickListener {
            Tracker.onClick(it)
            // Posts the request with true instead of checking here; this fragment's own onEvent
            // ignores this code.
            EventBusManager.post(EventMessage(EVENT_CODE_CHECK_APP_VERSION, true))
        }

        // Long press shows the build time next to the version for two seconds
        mmi_version?.setOnLongClickListener {
            mmi_version?.setDesc("$version-$buildTime")
            // No tag is passed; after 2000 ms the plain version string replaces the extended one.
            delayRun(null, 2000) {
                mmi_version?.setDesc(version)
            }
            // Returning false leaves the long press unconsumed, so releasing can still fire the
            // click listener and post a version check.
            false
        }
        refreshUi()
    }

    // Nothing is loaded here; the header comes from stored user info in refreshUi.
    override fun initData() {
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUi() {
        // userInfo can be null when logged out; each field then falls back to a string resource,
        // e.g. the title shows R.string.login_now.
        userInfo.let {
            iv_avatar?.loadImage(it?.avatar)
            tv_login_title?.text = it?.mobile ?: resString(R.string.login_now)
            tv_login_desc?.text = "学号" + (it?.stu_id ?: resString(R.string.login_desc))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        updateHelper.release()
    }

    // Only login success triggers a repaint; every other code is a no-op.
    override fun <T : Any?> onEvent(event: EventMessage<T>) =
        when (event.code) {
            EVENT_CODE_LOGIN_SUCCESS -> {
                refreshUi()
            }
            else -> {
            }
        }


    override fun onPause() {
        super.onPause()
        // Same page name as onResume, with false marking the page as left.
        markPage("我的", false)
    }

    override fun onResume() {
        super.onResume()
        markPage("我的", true)
    }
}
