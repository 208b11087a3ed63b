/*
 * Hosts the order list screen. initView wires the title's back button and adds an
 * OrderListItemFragment into R.id.container, and that fragment does all loading. The activity's
 * presenter carries no logic.
 */
package com.talvovan.exam.page.order

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.base.mvp.BaseMvpActivity
import com.talvovan.exam.R
import com.talvovan.mine.widght.SettingTitle

@Route(path = "/app/order/list")
class OrderListActivity : BaseMvpActivity<OrderListActivity, OrderListPresenter>(){

    override fun initView() {
        findViewById<SettingTitle?>(R.id.st_title)?.setBackListener { setBack() }
        supportFragmentManager.beginTransaction().add(
            R.id.container, OrderListItemFragment()
        ).commit()
    }

    override fun initData() {

    }

    override fun createPresenter(): OrderListPresenter {
        return OrderListPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_list
    }
}
