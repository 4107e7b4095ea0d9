/*
 * Forwards an in-app push to JavaScript: the push SDK calls onNotification, which finds the
 * running React context through MainApplication and passes title, summary and extras to
 * NotificationModule as a "receivedPush" event.
 */
package com.zalvidex.www;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.facebook.react.bridge.ReactContext;
import com.zalvidex.www.module.NotificationModule;

import java.util.Map;

/**
 * Receives a push that arrives while the app is open and sends it to JavaScript.
 */
public class PushMessageReceiver extends MessageReceiver {
    private final String TAG = "XiaoMing";

    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i(TAG, "onNotification : " + title + " : " + summary + " : " + extraMap);
        MainApplication application = (MainApplication) context.getApplicationContext();
        // getCurrentReactContext returns null while no React instance has been created, and that
        // null goes to sendEventInApp as it is.
        ReactContext reactContext = application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        NotificationModule.sendEventInApp(reactContext, "receivedPush", title, summary, extraMap);
    }
}
