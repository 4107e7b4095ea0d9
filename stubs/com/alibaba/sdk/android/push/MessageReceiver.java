/*
 * Stand-in for the Alibaba Cloud push SDK: its service runs on Alibaba's servers, which cannot be
 * reached here. The receiver of a notice that arrives: hands the notice its broadcast carries, in
 * the same extras as AndroidPopupActivity's, to onNotification.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onNotification(context, intent.getStringExtra(AndroidPopupActivity.EXTRA_TITLE),
                intent.getStringExtra(AndroidPopupActivity.EXTRA_SUMMARY), AndroidPopupActivity.extraMap(intent));
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);
}
