/*
 * Handles the opening of a push notification that arrives through this popup activity, and passes
 * its title, summary and extras to the app. If the app process is already running, it brings
 * MainActivity forward and sends the payload as an event into the current React context. If not,
 * it stores the payload in UserPreferencesUtil and then launches MainActivity.
 */
package com.zalvidex.www;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.google.gson.Gson;
import com.zalvidex.www.module.NotificationModule;
import com.zalvidex.www.util.AppUtil;
import com.zalvidex.www.util.UserPreferencesUtil;

import java.util.Map;

public class PopupPushActivity extends AndroidPopupActivity {
    private final String TAG = "XiaoMing";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        System.out.println(TAG + ", " + "PopupPushActivity Oncreate");
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(PopupPushActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        startActivity(intent);
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // extraMap is passed on as JSON text, which getLaunchOptions and sendEventInActive parse.
        Log.i(TAG, "onSysNoticeOpened ：  : " + title + " : " + summary + " : " + extraMap.toString());

        // Which branch runs depends on whether AppUtil reports this package as running;
        // MainActivity is started in both.
        boolean mainRunning = AppUtil.isAppRunning(this, this.getPackageName());
        if (mainRunning) {
           //MainActivity在运行
            // 跳转入口Activity
            Intent intent = new Intent(this, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts MainActivity in a task of its own instead of stacking
            // it on this popup's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // The cast holds only while the app's application class is MainApplication. Its React
            // instance manager supplies the context that receives the event.
            MainApplication myApllocation = ((MainApplication) getApplicationContext());
            ReactNativeHost reactNativeHost = myApllocation.getReactNativeHost();
            ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
            ReactContext context =  reactInstanceManager.getCurrentReactContext();
            // The payload reaches JavaScript as the "receivedPush" event, with the extras as JSON.
            NotificationModule.sendEventInActive(context, "receivedPush", title, summary, new Gson().toJson(extraMap));
        } else {
          //MainActivity未运行,将值赋给UserPreferencesUtil
            UserPreferencesUtil.setNotificationTitle(title);
            UserPreferencesUtil.setNotificationSummary(summary);
            // The extras are stored as a Gson JSON string, the same text the running branch sends,
            // so both paths carry the extras in one form.
            UserPreferencesUtil.setNotificationExtraMap(new Gson().toJson(extraMap));

            // 跳转入口Activity
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
