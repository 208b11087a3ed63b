package com.talvovan.exam.page.home

import com.talvovan.network.preload.PreLoadDataPost

/**
 * Forwards freshly loaded data unchanged to the post target, without parsing.
 */
class BannerRealDataHandler(private val dataPost: PreLoadDataPost) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        dataPost.postRealData(data)
    }
}
