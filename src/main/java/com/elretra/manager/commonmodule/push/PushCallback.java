/*
 * Callbacks a push receiver implements: registration and alias results, paused and resumed events,
 * and messages, notification clicks and custom messages, each delivered with a context.
 */
package com.elretra.manager.commonmodule.push;

import android.content.Context;

public interface PushCallback {

    void onRegister(Context context, String regId);

    void onPaused(Context context);

    void onResume(Context context);

    void onMessage(Context context, PushMessage message);

    void onNotificationClicked(Context context, PushMessage message);

    void onCustomMessage(Context context, PushMessage message);

    void onAlias(Context context, String alias);
}
