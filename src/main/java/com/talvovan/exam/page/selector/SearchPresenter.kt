/*
 * Presenter with no members, bound to SearchActivity, which holds all the search logic.
 */
package com.talvovan.exam.page.selector

import com.talvovan.base.mvp.BasePresenter

class SearchPresenter : BasePresenter<SearchActivity>() {

}
