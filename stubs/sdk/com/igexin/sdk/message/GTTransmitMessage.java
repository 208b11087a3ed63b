// Stand-in for Getui push SDK (not served by any registry here): only the members this app calls.
package com.igexin.sdk.message;

/** A pass-through (transmission) message as handed to {@code GTIntentService.onReceiveMessageData}. */
public class GTTransmitMessage {

    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload == null ? null : payload.clone();
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload == null ? null : payload.clone();
    }
}
