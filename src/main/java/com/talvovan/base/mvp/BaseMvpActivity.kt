/*
 * Gives an activity a presenter. The presenter is created in onCreate and attached with the
 * activity as its view. It is told about onResume, then detached and destroyed in onDestroy.
 */
package com.talvovan.base.mvp

import android.os.Bundle
import com.talvovan.base.BaseActivity

abstract class BaseMvpActivity<V : IBaseView, P : BasePresenter<V>> : BaseActivity(),IBaseView {

    lateinit var mPresenter: P

    val presenter: P
        get() = mPresenter

    abstract fun createPresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is set before super.onCreate runs, so it is ready for anything called from
        // there.
        mPresenter = createPresenter()
        mPresenter.onAttachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mPresenter.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDetachView()
        mPresenter.onDestroy()
    }
}
