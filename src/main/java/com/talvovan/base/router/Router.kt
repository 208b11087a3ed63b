/*
 * Wraps ARouter navigation and tracks live activities. init must run first: it starts ARouter and
 * registers lifecycle callbacks that push each created Activity onto routerStack, drop it when it
 * is destroyed, and weakly record the last resumed one as the current page. Every public
 * navigation method ends in the private toPage, which refuses a repeat of the same path within
 * 1000 ms, builds a Postcard with a default transition, lets the caller add extras and navigates
 * from the current activity. The stack helpers map activities to paths with
 * PageMappingIntercept.getPagePath.
 */
package com.talvovan.base.router

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.talvovan.base.R
import com.talvovan.base.adapter.ActivityLifecycleCallBacksAdapter
import com.talvovan.base.event.EVENT_CODE_HOME_CHANGE_PAGE
import com.talvovan.base.event.EventBusManager
import com.talvovan.base.event.EventMessage
import com.talvovan.base.router.intercepter.PageMappingIntercept
import com.talvovan.base.utils.IS_PRODUCT
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.toJsonStr
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * 统一路由管理
 *
 * 页面按钮是路由的一种触发方式
 *
 * 每次统一跳转的逻辑更改在这个类即可
 */
object Router {
    //存放路由的栈
    private val routerStack = Stack<Activity>()
    //当前页面
    private var currentPageRef: WeakReference<Activity>? = null
    //最后一次进入的页面及其进入时间
    private var lastPage: String? = null
    /**
     * Shared state of checkPageFrequency; the time comes from SystemClock.elapsedRealtime in
     * milliseconds, so wall-clock changes do not affect the throttle.
     */
    private var lastPageEnterTime: Long = 0

    /**
     * 初始化（在Application中调用）
     */
    fun init(app: Application) {
        //ARouter
        if (!IS_PRODUCT) {
            // Debug logging is turned on only when IS_PRODUCT is false, and before ARouter.init,
            // so init runs with it already on.
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(app)

        //管理Activity的栈
        app.registerActivityLifecycleCallbacks(activityLifecycleCallBack)
    }

    /**
     * 释放
     */
    fun release() {
        // Clearing the referent leaves currentPageRef non-null, so currentActivity returns null
        // afterwards; the lifecycle callbacks stay registered and will fill the stack again.
        currentPageRef?.clear()
        routerStack.clear()

        ARouter.getInstance().destroy()
    }

    /**
     * 注入参数
     *
     * 页面初始化时调用，读取Intent参数
     */
    fun injectParam(any: Any) {
        // Fills the target's ARouter-injected fields from its Intent extras, so call it before
        // reading those fields, typically in onCreate.
        ARouter.getInstance().inject(any)
    }

    /**
     * 返回首页并跳转
     *
     * 首页为比较独立的栈，
     * 一般流程:由首页发起流程，最终回到首页or退出到主页内其他页面进行逻辑处理
     */
    fun backToHome(page: Int? = null) {
        // Walks from oldest to newest; finish only schedules destruction and removal happens later
        // in onActivityDestroyed, so the stack is not changed while this loop runs.
        for (activity in routerStack) {
            val pageName = PageMappingIntercept.getPagePath(activity)
            if (activity.isFinishing || activity.isDestroyed) continue
            // The main page is kept, matched by path or, when getPagePath gives null, by class
            // name: an unmapped com.x.MainActivity stays, while any other unmapped activity is
            // finished.
            if (pageName == PAGE_APP_MAIN
                || (pageName == null && activity.javaClass.toString().contains("MainActivity"))
            ) {
                continue
            }
            LOG.d(ROUTER_LOG_TAG, "back to Home finish $pageName")
            activity.finish()
        }

        //目标页面
        page?.apply {
            // Nothing is posted when page is null; otherwise the target index goes out under
            // EVENT_CODE_HOME_CHANGE_PAGE.
            EventBusManager.postSticky(EventMessage(EVENT_CODE_HOME_CHANGE_PAGE, page))
        }
    }

    /**
     * 获取当前页面
     */
    fun currentActivity(): Activity? {
        return currentPageRef?.get()
    }

    /**
     * 打印当前栈
     */
    fun printRouterStack() {
        val iterator = routerStack.iterator()
        if (!iterator.hasNext()) {
            LOG.d(ROUTER_LOG_TAG, "[]")
            return
        }

        val sb = StringBuilder()
        sb.append('[')
        while (true) {
            val e = iterator.next()
            sb.append(if ((e as Any) === routerStack) "(this Collection)" else e.javaClass.simpleName)
            if (!iterator.hasNext()) {
                sb.append(']')
                LOG.d(ROUTER_LOG_TAG, sb.toString())
                return
            }
            sb.append(',').append(' ')
        }
    }

    /**
     * 是否拥有此页面
     */
    fun hasPage(router: String): Boolean {
        // Linear scan that also counts activities already finishing, since they stay tracked until
        // they are destroyed.
        for (activity in routerStack) {
            if (PageMappingIntercept.getPagePath(activity) == router) {
                return true
            }
        }
        return false
    }

    /**
     * 结束页面
     */
    fun finish(vararg router: String) {
        var isFinish = false
        // A vararg array is never null, so this branch runs when finish is called with no
        // arguments, and it ends the current resumed activity.
        if (router.isNullOrEmpty()) {
            val activity = currentActivity()
            if (activity != null) {
                isFinish = true
                activity.finish()
            }
        } else {
            // With arguments, every tracked activity whose path is listed is finished; when
            // PAGE_APP_SPLASH is listed, an activity whose class name contains "SplashActivity" is
            // finished even without a mapped path.
            for (activity in routerStack) {
                //结束开机页
                if ((router.contains(PAGE_APP_SPLASH) && activity.javaClass.toString().contains("SplashActivity"))
                    //结束定向找到页面
                    || router.contains(PageMappingIntercept.getPagePath(activity))
                ) {
                    activity.finish()
                    isFinish = true
                }
            }
        }
        LOG.d(ROUTER_LOG_TAG, "finish $isFinish : ${router.toJsonStr()}")
    }


    /**
     * 当前页面的前{N}个页面
     */
    fun previousPage(pageCount: Int? = 1): String? {
        // Counts back from the newest tracked activity: with stack [A, B, C], pageCount 1 gives
        // index 3-1-1=1, so B; 2 gives A; 3 fails size > 3 and returns null. A null pageCount
        // counts as 1.
        val pre = pageCount ?: 1
        return if (routerStack.size > pre){
            val activity = routerStack[routerStack.size - pre - 1]
            PageMappingIntercept.getPagePath(activity)
        }else{
            null
        }
    }

    /**
     * 退出程序
     */
    fun exit() {
        // Skips activities that are already ending, then clears the stack at once, so their later
        // destroy callbacks find nothing to remove.
        for (activity in routerStack) {
            if (activity.isFinishing || activity.isDestroyed) continue
            activity.finish()
        }
        routerStack.clear()
    }


    /**
     * 检查页面访问频率
     * @return true:可访问 false:禁止访问
     */
    private fun checkPageFrequency(page: String): Boolean {
        // Only a repeat of the last accepted path within 1000 ms is refused. For example, "/a" at
        // 5000 passes; "/a" at 5800 is refused without updating the time; "/a" at 6000 passes
        // again. A different path always passes.
        val curTime = SystemClock.elapsedRealtime()
        if (lastPage == page && curTime - lastPageEnterTime < 1000) {
            return false
        }

        lastPage = page
        lastPageEnterTime = curTime
        return true
    }

    /**
     * 登录页面
     */
    fun login(onKey: Boolean = true, anim: Boolean = true) {
        // The fade transition replaces the default one, because toPage applies params after it
        // sets the default transition.
        toPage(PAGE_LOGIN_MAIN, params = {
            it.withBoolean(ROUTER_KEY_LOGIN_BY_ONE_KEY, onKey)
            if (!anim) {
                it.withTransition(R.anim.page_fade_enter, R.anim.page_fade_exit)
            }
        })
    }

    /**
     * 页面跳转
     * @param path 路由路径
     * @param group 路由分组
     * @param params 额外参数
     */
    fun toPage(path: String, group: String? = null, params: ((Postcard) -> Unit)? = null) {
        toPage(path, group, null, params)
    }

    /**
     * 需要回调的页面跳转
     * @param path 路由路径
     * @param group 路由分组
     * @param params 额外参数
     * @param requestCode 回调标识/请求码
     */
    fun toPageForResult(
        path: String,
        group: String? = null,
        requestCode: Int = 1,
        params: ((Postcard) -> Unit)? = null
    ) {
        toPage(path, group, requestCode, params)
    }

    private fun toPage(
        path: String,
        group: String? = null,
        requestCode: Int? = null,
        params: ((Postcard) -> Unit)? = null
    ) {
        //页面访问频率限制
        if (!checkPageFrequency(path)) {
            LOG.d(ROUTER_LOG_TAG, "page enter frequency too fast! $path")
            return
        }

        //跳转
        val postcard = if (group == null) {
            // Without a group, ARouter takes the group from the path's first segment, for example
            // "app" for PAGE_APP_MAIN.
            ARouter.getInstance().build(path)
        } else {
            ARouter.getInstance().build(path, group)
        }

        //默认转场动画
        postcard.apply {
            // A freshly built Postcard has no transition, so the default is set here, and any
            // withTransition in params overrides it.
            if (enterAnim == -1 && exitAnim == -1) {
                withTransition(R.anim.page_trans_enter, R.anim.page_trans_exit)
            }
        }

        //附加参数
        params?.invoke(postcard)

        if (requestCode == null) {
            // currentActivity() may be null; ARouter then starts the page from its application
            // context.
            postcard.navigation(currentActivity())
        } else {
            postcard.navigation(currentActivity(), requestCode)
        }
    }

    /**
     * WebView代理访问
     *
     * @param url 网页链接
     * @param title 标题
     */
    fun showProxy(url: String, title: String = "") {
        toWebView(url, true, true, title, true)
    }

    /**
     * 跳转WebView
     *
     * @param url 网页链接
     * @param statusBar 是否显示状态栏
     * @param titleBar 是否显示标题
     * @param title 标题
     * @param cover 标题浮动
     */
    fun toWebView(
        url: String,
        statusBar: Boolean = false,
        titleBar: Boolean = false,
        title: String = "",
        cover: Boolean = false
    ) {
        toPage(PAGE_WEB_MAIN, params = {
            it.withString(ROUTER_KEY_URL, url)
            it.withBoolean(ROUTER_KEY_WEB_STATUS_BAR, statusBar)
            it.withBoolean(ROUTER_KEY_WEB_TITLE_BAR, titleBar)
            it.withString(ROUTER_KEY_WEB_TITLE, title)
            it.withBoolean(ROUTER_KEY_WEB_TITLE_COVER, cover)
        })
    }


    //region 页面生命周期监听，退出栈
    /**
     * Activity生命周期监听
     */
    private val activityLifecycleCallBack = object : ActivityLifecycleCallBacksAdapter() {
        // Activities enter on creation, so the stack holds them in creation order, not resume
        // order, and previousPage relies on that order.
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)

            activity?.apply {
                routerStack.add(this)
                printRouterStack()
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
            removePage(activity)
            printRouterStack()
        }

        override fun onActivityResumed(activity: Activity?) {
            activity?.apply {
                // Held weakly so Router never keeps an activity alive; pausing does not clear it,
                // so it stays the last resumed activity.
                currentPageRef = WeakReference(this)
            }
        }
    }

    /**
     * 出栈
     */
    private fun removePage(activity: Activity?) {
        if (activity != null) {
            if (routerStack.contains(activity)) {
                routerStack.remove(activity)
            }
        }
    }
    //endregion
}
