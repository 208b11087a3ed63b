/*
 * Presenter bound to FeedBackActivity that adds nothing to BasePresenter.
 */
package com.talvovan.mine.page.feedback

import com.talvovan.base.mvp.BasePresenter

class FeedBackPresenter : BasePresenter<FeedBackActivity>() {
}
