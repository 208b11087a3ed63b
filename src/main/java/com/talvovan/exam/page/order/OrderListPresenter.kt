/*
 * Gives OrderListActivity a presenter with no behavior of its own.
 */
package com.talvovan.exam.page.order

import com.talvovan.base.mvp.BasePresenter

class OrderListPresenter : BasePresenter<OrderListActivity>()
