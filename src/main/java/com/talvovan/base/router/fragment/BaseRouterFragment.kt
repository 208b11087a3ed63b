/*
 * Base fragment that binds itself on attach to its hosting router activity and exposes that
 * activity's FragmentRouter to subclasses. Subclasses must supply a page key through
 * getPageRouter. FragmentRouter calls onPageForResult on this fragment when a page opened for a
 * result navigates back to it.
 */
package com.talvovan.base.router.fragment

import android.content.Context
import android.content.Intent

import com.talvovan.base.mvp.BaseMvpFragment
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.mvp.IBaseView
import com.talvovan.base.utils.LOG

abstract class BaseRouterFragment<V : IBaseView, P : BasePresenter<V>> : BaseMvpFragment<V, P>() {

    /**
     * 所属[Activity]
     */
    private lateinit var activity: BaseRouterFragmentActivity<*, *>

    /**
     * [Activity]中定义的[FragmentRouter]
     */
    lateinit var fragmentRouter: FragmentRouter
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to any other host throws, so fragmentRouter is set only under a router
        // activity, and reading it before onAttach throws UninitializedPropertyAccessException.
        if (context is BaseRouterFragmentActivity<*, *>) {
            activity = context
            fragmentRouter = activity.fragmentRouter
        } else {
            throw IllegalArgumentException(
                "activity is not BaseRouterFragmentActivity, please let activity extends BaseRouterFragmentActivity"
            )
        }
    }

    /**
     * 页面获取回传参数回调
     * @param code 请求代码
     */
    fun onPageForResult(code: Int, intent: Intent?) {
        LOG.d("BaseRouterFragment", "onPageForResult code:$code intent:extras[${intent?.extras?.size}]")
    }

    /**
     * [BaseRouterFragment]唯一路由地址
     */
    abstract fun getPageRouter(): String

}
