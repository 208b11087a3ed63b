/*
 * Keeps a back stack of page keys for fragments shown in one container, builds the fragments from
 * registered factories and swaps them in with replace transactions. A page must be registered
 * through addPageFactory before toPage or pageBack reaches it, otherwise lookup throws. Created
 * fragments are cached weakly, so a fragment that has been collected is rebuilt from its factory.
 * toPageForResult tags the target page with a request code, and pageBack hands the returned intent
 * to the page beneath it, while backing out of the last page calls backRunnable instead.
 */
package com.talvovan.base.router.fragment

import android.content.Intent
import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference
import java.util.Stack

class FragmentRouter(
    val supportFragmentManager: FragmentManager,
    val fragmentContainerId: Int,
    val backRunnable: () -> Unit
) {

    /**
     * [BaseRouterFragment]工厂方法缓存, 页面Key -> 工厂
     */
    private val pageFactory = HashMap<String, () -> BaseRouterFragment<*, *>>()

    /**
     * 已生成的[Fragment]缓存
     */
    private val pageCache = HashMap<String, WeakReference<BaseRouterFragment<*, *>>>()

    /**
     * [BaseRouterFragment]路径记录栈
     */
    private val pageStack = Stack<String>()

    /**
     * 需要获取返回值的[fragment]属性中记录 Page -> RequestCode
     */
    private val forResultKeyCache = HashMap<String, Int>()

    /**
     * [forResultKeyCache]中存放的, [forResultKeyCache] Page -> Data
     */
    private val forResultDataCache = HashMap<String, Intent?>()

    private fun getFragment(key: String, creator: () -> BaseRouterFragment<*, *>): BaseRouterFragment<*, *> {
        // A key whose weak reference has been cleared falls through to the creator, so both
        // branches store a fresh reference.
        val fragment = if (pageCache.containsKey(key)) {
            pageCache[key]?.get() ?: run {
                creator().also {
                    pageCache[key] = WeakReference(it)
                }
            }
        } else {
            creator().also {
                pageCache[key] = WeakReference(it)
            }
        }

        return fragment
    }

    private fun getFragmentFromKey(pageKey: String): BaseRouterFragment<*, *> {
        if (pageKey !in pageFactory) {
            throw IllegalArgumentException(
                "$pageKey Not added to the FragmentRouter{${pageFactory.size}}, please call #addPage"
            )
        }

        if (null == pageFactory[pageKey]) {
            throw IllegalArgumentException(
                "$pageKey`s corresponding fragment factory is empty, please call #addPage"
            )
        }

        return getFragment(pageKey, pageFactory[pageKey]!!)
    }

    private fun replaceFragment(fragment: BaseRouterFragment<*, *>) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(fragmentContainerId, fragment, fragment::class.simpleName)
        transaction.commitAllowingStateLoss()
    }

    /**
     * 添加一个页面
     * @param key 页面[Fragment]唯一标识
     * @param factory [Fragment]工厂方法
     */
    fun addPageFactory(key: String, factory: () -> BaseRouterFragment<*, *>) {
        pageFactory[key] = factory
    }

    /**
     * 页面回退
     * @see [BaseRouterFragmentActivity.setBack]
     */
    fun pageBack(intent: Intent? = null) {
        // With one page or none on the stack, backing out is handed to backRunnable and the stack
        // is left unchanged.
        if (pageStack.size <= 1) {
            backRunnable()
            return
        }

        val currentPage = pageStack.pop()
        val prePage = pageStack.lastElement()
        if (currentPage in forResultKeyCache) {
            forResultDataCache[currentPage] = intent
        }
        replaceFragment(getFragmentFromKey(prePage))
        // The popped page's request code and intent go to the fragment just shown; for example,
        // toPageForResult("b", 7) followed by pageBack(data) calls onPageForResult(7, data) on the
        // page below b.
        if (currentPage in forResultKeyCache) {
            pageCache[prePage]?.get()
                ?.onPageForResult(forResultKeyCache[currentPage] ?: 0, forResultDataCache[currentPage])
        }
        // Both maps are emptied here, which also drops any other pending request codes, not just
        // the one for the popped page.
        forResultKeyCache.clear()
        forResultDataCache.clear()
    }

    /**
     * 跳转到指定[pageKey]的[BaseRouterFragment]
     * @param pageKey 页面唯一标识
     * @param intent 传参
     * @param replace 是否替换
     */
    fun toPage(pageKey: String, intent: Intent? = null, replace: Boolean? = false) {
        // Navigating to the page already on top does nothing, and its intent is ignored.
        if (pageStack.size > 0) {
            if (pageKey == pageStack.lastElement()) return
        }

        val fragment = getFragmentFromKey(pageKey)
        if (intent != null) {
            fragment.arguments = intent.extras
        }
        // replace pops the current top first, so the new page takes its place and going back skips
        // the replaced page.
        if (replace == true) {
            pageStack.pop()
        }
        pageStack.push(pageKey)
        replaceFragment(fragment)
    }

    /**
     * 跳转到指定[pageKey]的[BaseRouterFragment]并获取返回数据
     * @param pageKey 页面唯一标识
     * @param code 请求代码
     * @param intent 传参
     * @see [BaseRouterFragment.onPageForResult] 获取返回数据
     */
    fun toPageForResult(pageKey: String, code: Int, intent: Intent? = null) {
        // The code is stored before navigating and stays stored even when toPage returns early
        // because the page is already on top.
        forResultKeyCache[pageKey] = code
        toPage(pageKey, intent)
    }
}
