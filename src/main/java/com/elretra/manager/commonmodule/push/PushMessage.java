/*
 * Immutable holder for one message string, kept exactly as given, null included.
 */
package com.elretra.manager.commonmodule.push;

/** 推送 SDK 交来的消息，内容为 JSON */
public class PushMessage {

    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
