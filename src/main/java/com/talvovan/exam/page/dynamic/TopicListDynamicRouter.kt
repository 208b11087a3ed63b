/*
 * Error-only activity for the topic-list dynamic route, using the same layout and page name as the
 * drainage route. Refresh calls setBack, and pause and resume are reported to markPage.
 */
package com.talvovan.exam.page.dynamic

import com.alibaba.android.arouter.facade.annotation.Route
import com.talvovan.analysis.markPage
import com.talvovan.base.BaseActivity
import com.talvovan.base.weight.ErrorView
import com.talvovan.exam.R

@Route(
   path = "/dynamic/topic_list/"
)
class TopicListDynamicRouter : BaseActivity() {

     override fun getLayoutId(): Int = R.layout.activity_dynamic_router_error

     override fun initView() {
          findViewById<ErrorView>(R.id.error_view)?.setPageName(
               "动态路由错误页面")
          findViewById<ErrorView>(R.id.error_view)?.setOnRefreshClickListener {
               setBack()
          }
     }

     override fun initData() {

     }

     /**
      * The false and true markPage calls in onPause and onResume pair up each period in which the
      * page is visible.
      */
     override fun onPause() {
          super.onPause()
          markPage("动态路由错误页面", false)
     }

     override fun onResume() {
          super.onResume()
          markPage("动态路由错误页面", true)
     }

}
