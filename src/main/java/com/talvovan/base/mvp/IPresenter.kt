/*
 * Lifecycle callbacks that the MVP base screens forward to their presenter.
 */
package com.talvovan.base.mvp

interface IPresenter<V> {
    fun onAttachView(view: V)
    fun onDetachView()
    fun onResume()
    fun onDestroy()
}
