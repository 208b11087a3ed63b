/*
 * An empty presenter tied to PermissionListActivity, adding nothing to BasePresenter.
 */
package com.talvovan.exam.page.permission

import com.talvovan.base.mvp.BasePresenter

class PermissionListPresenter : BasePresenter<PermissionListActivity>() {


}
