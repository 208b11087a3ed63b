/*
 * Gives a fragment the same presenter lifecycle as the MVP activity base, but does not forward
 * onResume.
 */
package com.talvovan.base.mvp

import android.os.Bundle
import com.talvovan.base.BaseFragment

abstract class BaseMvpFragment<V : IBaseView, P : BasePresenter<V>> : BaseFragment(),IBaseView {

    lateinit var mPresenter: P

    val presenter: P
        get() = mPresenter

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        mPresenter = createPresenter()
        mPresenter.onAttachView(this as V)
        super.onCreate(savedInstanceState)
    }

    /**
     * The presenter is detached only in onDestroy, not when the fragment's view is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDetachView()
        mPresenter.onDestroy()
    }
}
