/*
 * Presenter for the favorites activity; it adds nothing to BasePresenter.
 */
package com.talvovan.exam.page.favorites

import com.talvovan.base.mvp.BasePresenter

class TopicFavoritesPresenter : BasePresenter<TopicFavoritesActivity>() {

}
