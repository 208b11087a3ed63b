/*
 * Wraps the system clipboard for plain text: copy writes a clip, and paste reads the first item. A
 * listener stays registered until that same instance is removed.
 */
package com.talvovan.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardHelper {

    private val manager: ClipboardManager
        get() = getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    fun copy(text: String?) {
        // Null text is copied as an empty string under the label "text".
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    fun paste(): CharSequence? {
        val clip = manager.primaryClip ?: return null
        // Returns null when the clip has no items; the first item's text can itself be null, for
        // example for a uri or intent item.
        return if (clip.itemCount > 0) clip.getItemAt(0).text else null
    }

    /**
     * Calls back each time the clipboard changes, until the returned listener is handed to
     * removeClipListener.
     */
    fun listenClip(callBack: () -> Unit): ClipboardManager.OnPrimaryClipChangedListener =
        ClipboardManager.OnPrimaryClipChangedListener { callBack() }.also { manager.addPrimaryClipChangedListener(it) }

    fun removeClipListener(listener: ClipboardManager.OnPrimaryClipChangedListener) {
        manager.removePrimaryClipChangedListener(listener)
    }
}
