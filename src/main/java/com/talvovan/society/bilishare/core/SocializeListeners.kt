package com.talvovan.society.bilishare.core

object SocializeListeners {

    /**
     * Receives the end of one share: code is [BiliShare.CODE_SUCCESS] or [BiliShare.CODE_FAILED],
     * with the cause of a failure in throwable.
     */
    abstract class ShareListenerAdapter {
        open fun onComplete(type: SocializeMedia, code: Int, throwable: Throwable?) {}
    }
}
