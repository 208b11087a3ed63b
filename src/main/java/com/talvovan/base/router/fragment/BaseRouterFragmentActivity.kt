package com.talvovan.base.router.fragment

import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.base.mvp.BasePresenter
import com.talvovan.base.mvp.IBaseView

/**
 * A page whose screens are BaseRouterFragments switched by its FragmentRouter; back goes to the
 * previous screen, and past the first one leaves the page.
 */
abstract class BaseRouterFragmentActivity<V : IBaseView, P : BasePresenter<V>> : BaseMvpActivity<V, P>() {

    val fragmentRouter by lazy {
        FragmentRouter(supportFragmentManager, getFragmentContainerId(), BackAction(this))
    }

    /**
     * 页面容器的id
     */
    abstract fun getFragmentContainerId(): Int

    fun addPage(key: String, factory: () -> BaseRouterFragment<*, *>) {
        fragmentRouter.addPageFactory(key, factory)
    }

    override fun onBackPressed() {
        fragmentRouter.pageBack()
    }
}
