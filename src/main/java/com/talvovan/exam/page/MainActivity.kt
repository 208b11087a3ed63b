/*
 * A main screen that hosts four fragments in a ViewPager with a matching row of tab items, kept in
 * step through a CheckLabelManager. Taps on a tab move the pager, and page changes set the tab's
 * current position and show or hide the countdown coupon view. Page switches, toasts, version
 * checks and tab refreshes arrive as event-bus messages and are handed on to the pager or the
 * presenter. Version checking is split into two calls: checkAppVersion stores the prompt flag, and
 * updateVersion later reads that flag when the presenter returns the version data.
 */
package com.talvovan.exam.page

import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPoint
import com.talvovan.base.adapter.FragmentAdapter
import com.talvovan.base.event.BindEventBus
import com.talvovan.base.event.EVENT_CODE_CHECK_APP_VERSION
import com.talvovan.base.event.EVENT_CODE_HOME_CHANGE_PAGE
import com.talvovan.base.event.EVENT_CODE_HOME_TOAST
import com.talvovan.base.event.EVENT_CODE_PAY_SUCCESS
import com.talvovan.base.event.EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE
import com.talvovan.base.event.EventMessage
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.router.Router
import com.talvovan.base.update.AppVersionData
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.showToast
import com.talvovan.base.weight.checklabel.CheckLabelManager
import com.talvovan.exam.R
import com.talvovan.exam.page.course.CourseFragment
import com.talvovan.exam.page.home.HomeFragment
import com.talvovan.exam.page.product.ProductFragment
import com.talvovan.exam.page.update.UpdateHelper
import com.talvovan.exam.widget.CountDownCouponView
import com.talvovan.exam.widget.HomeTabItem
import com.talvovan.mine.MineFragment
import kotlinx.android.synthetic.main.activity_main.*

@Route(path = "/app/main")
@BindEventBus
class MainActivity : BaseMvpActivity<MainActivity, MainPresenter>() {

    // Holds a millisecond timestamp from System.currentTimeMillis. It starts at 0, so the first
    // back press always shows the toast instead of exiting.
    private var lastPressBackTime = 0L

    @Autowired(name = "strategy_router")
    @JvmField
    var strategyRouter: String? = null

    private lateinit var tabManager: CheckLabelManager


    private val updateHelper: UpdateHelper by lazy {
        UpdateHelper(supportFragmentManager)
    }

    // The list order sets the page index: home is 0, product 1, course 2, mine 3. The tab items in
    // initTab are added in the same order, so a tab index and a page index match.
    private val fragments = ArrayList<Fragment>()

    private val homeFragment by lazy { HomeFragment() }

    private val productFragment by lazy { ProductFragment() }

    private val courseFragment by lazy { CourseFragment() }

    private val mineFragment by lazy { MineFragment() }

    private lateinit var pageAdapter: PagerAdapter

    // Set by checkAppVersion and read by updateVersion, so it carries the prompt choice across the
    // asynchronous check.
    private var showUpdatePrompt = false


    override fun getLayoutId(): Int = R.layout.activity_main

    override fun createPresenter(): MainPresenter = MainPresenter()

    override fun getStatusBarStyle(): Int = 5

    override fun initView() {
        // The list must be filled before initViewPager, because FragmentAdapter is built from this
        // list.
        fragments.add(homeFragment)
        fragments.add(productFragment)
        fragments.add(courseFragment)
        fragments.add(mineFragment)
        Router.injectParam(this)
        initViewPager()
        initTab()
        checkAppVersion()
    }

    override fun initData() {
    }

    // If no argument is given, the check runs without forcing a prompt.
    private fun checkAppVersion(showPrompt: Boolean = false) {
        showUpdatePrompt = showPrompt
        mPresenter.checkUpdate(showPrompt)
    }

    private fun initTab() {
        tabManager = CheckLabelManager()
        tabManager.checkChildList.run {
            add(findViewById<HomeTabItem>(R.id.tab_item_home))
            add(findViewById<HomeTabItem>(R.id.tab_item_product))
            add(findViewById<HomeTabItem>(R.id.tab_item_course))
            add(findViewById<HomeTabItem>(R.id.tab_item_mine))
        }
        // The pager is switched without smooth scrolling, which jumps straight to the page.
        tabManager.setOnCheckPositionListener { _, _, newCheck ->
            viewPager.setCurrentItem(newCheck, false)
        }
        tabManager.setOnItemClickListener {
            val name = when (it.id) {
                R.id.tab_item_home -> "首页"
                R.id.tab_item_product -> "题库"
                R.id.tab_item_course -> "课程"
                R.id.tab_item_mine -> "我的"
                else -> "be_null"
            }
            markPoint("tab_nav_click") {
                it["tab_nav_name"] = name
            }
        }
        // The checked children are registered before init is called.
        tabManager.init()
    }

    private fun initViewPager() {
        pageAdapter = FragmentAdapter(supportFragmentManager, fragments)
        viewPager.adapter = pageAdapter
        // With four pages, a limit of 3 keeps every other page alive from any position. For
        // example, from page 0, pages 1 to 3 all stay loaded.
        viewPager.offscreenPageLimit = 3
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // This keeps the tab in step when the page changes by a swipe or by an event
                // rather than a tap.
                tabManager.currentPosition = position
                if (position == 0) {
                    // 当处于首页时，显示优惠券按钮
                    CountDownCouponView.updateSecond(CountDownCouponView.Companion.Param(currentName = "首页"))
                    CountDownCouponView.show()
                    CountDownCouponView.forceTempOpen(false)
                } else if (position == 1) {
                    CountDownCouponView.updateSecond(CountDownCouponView.Companion.Param(currentName = "题库"))
                    CountDownCouponView.show()
                    // Only the product page forces the coupon view temporarily open; the home page
                    // passes false.
                    CountDownCouponView.forceTempOpen(true)
                } else {
                    // 其他页面都不显示
                    CountDownCouponView.hide()
                }
            }
        })
    }


    // The drainage button info is per exam and subject, so it is asked for again on each change.
    fun changeSubject() {
        mPresenter.updateGuideInfo()
    }


    // GONE removes the course tab from the layout rather than leaving an empty slot. The title is
    // set even when the tab is hidden.
    fun changeCourseTab(visible: Boolean, tabName: String?) {
        findViewById<HomeTabItem>(R.id.tab_item_course)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<HomeTabItem>(R.id.tab_item_course)?.setTitleText(tabName)
    }

    fun examResume() {
        mPresenter.updateGuideInfo()
    }

    override fun onBackPressed() {
        // Exit needs two presses less than 2000 ms apart. For example, a press at 10000 shows the
        // toast, and a press at 11500 gives a difference of 1500, which exits.
        if (System.currentTimeMillis() - lastPressBackTime < 2000) {
            Router.exit()
        } else {
            showToast("再按一次退出应用")
        }
        // The timestamp is updated after every press, so each press that only shows the toast
        // starts a new 2000 ms window.
        lastPressBackTime = System.currentTimeMillis()
    }

    override fun <T> onEvent(event: EventMessage<T>) {
        super.onEvent(event)
        when (event.code) {
            EVENT_CODE_PAY_SUCCESS -> {
                // 切换到最后一个页面
                viewPager?.let {
                    // With four fragments, the count is 4, so this selects index 3, the mine page.
                    it.currentItem = pageAdapter.count - 1
                }
            }
            EVENT_CODE_HOME_CHANGE_PAGE -> {
                // The payload must be an Int; any other type makes this cast throw.
                val position = event.data as Int
                // Out-of-range positions, such as 4 or -1, are ignored.
                if (position in 0 until pageAdapter.count) {
                    viewPager?.currentItem = position
                }
            }
            EVENT_CODE_HOME_TOAST -> {
                if (event.data == null)
                    return
                val msg = event.data.toString()
                // The toast is posted to the looper of the current thread, so it shows after the
                // current event handling ends.
                Handler().post {
                    showToast(msg)
                }
            }
            EVENT_CODE_CHECK_APP_VERSION -> {
                // A forced check only happens for a Boolean true payload; a null or non-Boolean
                // payload gives false.
                val force = event.data is Boolean && event.data as Boolean
                checkAppVersion(force)
            }
            EVENT_CODE_USER_CHANGE_SUBJECTS_CHOOSE -> {
                mPresenter.checkTab()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The home-first-resume preference is cleared on every pause, not just the first.
        SpHelper.put("sp_key_home_first_resume", false)
    }

    override fun onResume() {
        super.onResume()
        // The tabs are checked again on every resume, and the splash route is then finished.
        mPresenter.checkTab()
        Router.finish("/app/splash")
    }

    fun updateVersion(bean: AppVersionData) {
        updateHelper.checkVersion(bean, showUpdatePrompt)
    }
}
