/*
 * Presenter bound to MineFragment that adds nothing to BasePresenter.
 */
package com.talvovan.mine

import com.talvovan.base.mvp.BasePresenter

class MinePresenter : BasePresenter<MineFragment>() {

}
