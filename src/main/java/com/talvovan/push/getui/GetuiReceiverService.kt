/*
 * Receives Getui SDK callbacks as an intent service. A new client ID is passed to settingMarkPush
 * and stored through SpHelper. Pass-through messages trigger a feedback report back to the SDK,
 * whose result is logged. Notification arrival and clicks, the service PID, the online state and
 * command results are only logged.
 */
package com.talvovan.push.getui

import android.content.Context
import android.util.Log
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.talvovan.analysis.settingMarkPush
import com.talvovan.base.SP_KEY_GETUI_CID
import com.talvovan.base.utils.LOG
import com.talvovan.base.utils.SpHelper
import com.talvovan.base.utils.toJsonStr

class GetuiReceiverService : GTIntentService() {

    /**
     * 接收cid
     */
    override fun onReceiveClientId(context: Context, clientid: String) {
        Log.e(GetuiManager.TAG, context.applicationContext.packageName + " onXNReceiveClientId: getui cid = $clientid")
        settingMarkPush(clientid)
        // Stores the received cid under SP_KEY_GETUI_CID after it has been handed to
        // settingMarkPush.
        SpHelper.put(SP_KEY_GETUI_CID, clientid)
    }

    /**
     * 接收透传消息
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        LOG.d(GetuiManager.TAG, "onReceiveMessageData msg = ${toJsonStr(msg)}")
        // Reports the message's task ID and message ID back with action ID 60002, and keeps the
        // returned result only for the log line below.
        val result = PushManager.getInstance().sendFeedbackMessage(context, msg.taskId, msg.messageId, 60002)
        LOG.d(GetuiManager.TAG, "透传消息展示统计自定义补充埋点结果：$result")
    }

    /**
     * 接收通知到达
     */
    override fun onNotificationMessageArrived(context: Context, msg: GTNotificationMessage) {
        // An arrived notification gets no handling here beyond logging it.
        LOG.d(GetuiManager.TAG, "onNotificationMessageArrived msg = ${toJsonStr(msg)}")

    }

    /**
     * 接收通知点击
     */
    override fun onNotificationMessageClicked(context: Context, msg: GTNotificationMessage) {
        LOG.d(GetuiManager.TAG,  "onNotificationMessageClicked msg = ${toJsonStr(msg)}")
    }

    override fun onReceiveServicePid(context: Context, pid: Int) {
        LOG.d(GetuiManager.TAG,  "onReceiveServicePid pid = $pid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        LOG.d(GetuiManager.TAG,  "onReceiveOnlineState online = $online")
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        // Only the command's action is logged, not the whole message.
        LOG.d(GetuiManager.TAG,  "onReceiveCommandResult cmdMessage = ${cmdMessage.action}")
    }
}
