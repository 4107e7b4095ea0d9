/*
 * Links JavaScript to notification permission checks, the system app-settings screen, push-account
 * binding, and push-event delivery. gotoNotificationSetting stores its promise and launches the
 * settings screen with REQUEST_CODE. The activity listener registered in the constructor resolves
 * that promise with a fresh enabled check when the screen returns. The two static senders turn a
 * push's title, summary and extras into one map and emit it through RCTDeviceEventEmitter, tagged
 * with an appState of "inactive" or "active". The bind and unbind SDK callbacks always resolve
 * their promise with a boolean success flag rather than rejecting it.
 */
package com.zalvidex.www.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.zalvidex.www.util.NotificationsUtils;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class NotificationModule extends ReactContextBaseJavaModule {
    /** 上下文为空错误码 */
    private static final String CONTEXT_NULL = "CONTEXT_NULL";
    /** 获取Activity为空错误码 */
    private static final String ACTIVITY_NOT_EXIST = "ACTIVITY_NOT_EXIST";
    /** 绑定通知账号为空错误码 */
    private static final String ACCOUNT_NULL = "ACCOUNT_NULL";

    /** 请求跳转设置通知界面请求码 */
    private static final int REQUEST_CODE = 456;
    /** 检查通知是否打开回至key */
    private static final String IS_NOTIFICATION_ENABLED = "isNotificationEnabled";
    // Result keys that tell JS whether the push SDK accepted the account bind or unbind.
    private static final String IS_BIND_SUCCESS = "isBindSuccess";
    private static final String IS_UNBIND_SUCCESS = "isUnbindSuccess";

    /** 上下文 */
    private ReactApplicationContext mContext = null;
    /** 检查通知打开与否使用Promise */
    private Promise mCheckPromise = null;
    /** 打开通知设置界面使用Promise */
    private Promise mSettingPromise = null;
    /** 跳转进入设置页面监听回调 */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        // Results for any other request code are ignored, and a result that arrives with no
        // pending settings promise does nothing.
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            Log.d("TFN", "跳完返回了，requestCode：" + requestCode + "  resultCode :" + resultCode);
            if (requestCode == REQUEST_CODE) {
                if (mSettingPromise != null) {
                    WritableMap map = Arguments.createMap();
                    // Enabled state is read again on return, because the user may have changed it
                    // on the settings screen.
                    map.putBoolean(IS_NOTIFICATION_ENABLED, NotificationsUtils.isNotificationEnabled(mContext));
                    mSettingPromise.resolve(map);
                    Log.d("TFN", "返回JS了，result:" + NotificationsUtils.isNotificationEnabled(mContext));
                    // Clearing the field stops a later result with the same code from resolving an
                    // already settled promise.
                    mSettingPromise = null;
                }
            }
        }
    };

    public NotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Without this registration the settings promise would never settle, since only the
        // listener resolves it.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    // Emits a push received while the app was not in the foreground; extras arrive as a JSON
    // object string.
    public static void sendEventInActive(ReactContext reactContext, String eventName,
                                         String title, String summary, String extras) {
        if (reactContext == null) {
            return;
        }
        // Every argument must be non-empty and extras at least two characters long; otherwise
        // nothing is emitted and no error is reported.
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)
                || TextUtils.isEmpty(extras) || extras.length() < 2) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        map.putString("body", summary);

        Gson gson = new Gson();
        Map<String, String> extraMap = new HashMap<>();
        // The "params" entry holds another JSON string and is nested as a sub-map; every other
        // entry is copied as a string. For example, extras
        // {"type":"order","params":"{\"id\":\"7\"}"} emits title, body, type "order", params
        // {id:"7"} and appState "inactive".
        extraMap = gson.fromJson(extras, extraMap.getClass());
        for (Map.Entry<String, String> entry : extraMap.entrySet()) {
            if (entry.getKey().equals("params")) {
                Gson gsonB = new Gson();
                Map<String, String> extraParamsMap = new HashMap<>();
                extraParamsMap = gsonB.fromJson(entry.getValue(), extraParamsMap.getClass());
                WritableMap mapParams = Arguments.createMap();
                for (Map.Entry<String, String> entryParams : extraParamsMap.entrySet()) {
                    mapParams.putString(entryParams.getKey(), entryParams.getValue());
                }
                map.putMap(entry.getKey(), mapParams);
            } else {
                map.putString(entry.getKey(), entry.getValue());
            }
        }
        // appState is the only field the two senders set differently, letting JS tell the
        // foreground case from the background case.
        map.putString("appState", "inactive");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
    }

    // Foreground variant whose extras are already a map; a null or empty map suppresses the event.
    public static void sendEventInApp(ReactContext reactContext, String eventName,
                                      String title, String summary, Map<String, String> extras) {

        if (reactContext == null) {
            return;
        }

        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(summary) || extras == null || extras.size() <= 0) {
            return;
        }
        WritableMap map = Arguments.createMap();
        map.putString("title", title);
        map.putString("body", summary);

        for (Map.Entry<String, String> entry : extras.entrySet()) {
            if (entry.getKey().equals("params")) {
                Gson gsonB = new Gson();
                Map<String, String> extraParamsMap = new HashMap<>();

                extraParamsMap = gsonB.fromJson(entry.getValue(), extraParamsMap.getClass());
                WritableMap mapParams = Arguments.createMap();
                for (Map.Entry<String, String> entryParams : extraParamsMap.entrySet()) {
                    mapParams.putString(entryParams.getKey(), entryParams.getValue());
                }
                map.putMap(entry.getKey(), mapParams);
            } else {
                map.putString(entry.getKey(), entry.getValue());
            }
        }

        map.putString("appState", "active");
        // The event name is chosen by the caller, so JS must listen on the same name that the
        // native push handler passes in.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, map);
    }

    @Override
    public String getName() {
        return "NotificationModule";
    }

    // Resolves at once with the current enabled flag; the stored promise is set and cleared within
    // this single call.
    @ReactMethod
    public void checkNotificationEnabled(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, "context is null");
            return;
        }
        mCheckPromise = promise;

        WritableMap map = Arguments.createMap();
        map.putBoolean(IS_NOTIFICATION_ENABLED, NotificationsUtils.isNotificationEnabled(mContext));
        mCheckPromise.resolve(map);
        mCheckPromise = null;
    }

    @ReactMethod
    public void gotoNotificationSetting(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, "context is null");
            return;
        }

        // An Activity is required because only it can start a screen for a result that returns to
        // the listener.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(ACTIVITY_NOT_EXIST, "Activity doesn't exist");
            return;
        }
        // Stored before launching so the listener can find it; a second call made before the
        // return replaces it, and only the newest promise gets resolved.
        mSettingPromise = promise;
        Intent localIntent = new Intent();
        //跳转到应用详情设置界面：
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Builds a "package:" URI with this app's package name so the settings screen opens on
        // this app's own details page.
        localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        Log.d("TFN", "开始跳了");
        activity.startActivityForResult(localIntent, REQUEST_CODE);
    }

    @ReactMethod
    public void bindNotificationAccount(String accountName, Promise promise) {
        // Only an empty account name is rejected; SDK failures are reported through a resolved
        // promise with IS_BIND_SUCCESS set to false.
        if (TextUtils.isEmpty(accountName)) {
            Log.d("TFN", "绑定用户account为空");
            promise.reject(ACCOUNT_NULL, "bind account is null");
            return;
        }

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            // One map is created per call and filled by whichever SDK callback runs.
            WritableMap map = Arguments.createMap();
            pushService.bindAccount(accountName, new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("TFN", "用户account绑定成功");

                    map.putBoolean(IS_BIND_SUCCESS, true);
                    // With no pending bind promise, this call's own promise is used, resolved and
                    // then cleared.
                    if (mBindPromise == null) {
                        mBindPromise = promise;
                    }
                    mBindPromise.resolve(map);
                    mBindPromise = null;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("TFN", "用户account绑定失败，" + errorCode + " : " + errorMessage);

                    map.putBoolean(IS_BIND_SUCCESS, false);
                    if (mBindPromise == null) {
                        mBindPromise = promise;
                    }
                    mBindPromise.resolve(map);
                    mBindPromise = null;
                }
            });
        }
    }

    // Pending promises for the bind and unbind calls.
    private Promise mBindPromise = null;
    private Promise mUnbindPromise = null;
    @ReactMethod
    public void unbindNotificationAccount(Promise promise) {
        // The SDK callbacks resolve the captured promise directly; the field is only set here and
        // cleared in the callbacks.
        mUnbindPromise = promise;
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if (pushService != null) {
            WritableMap map = Arguments.createMap();
            pushService.unbindAccount(new CommonCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("TFN", "用户account解绑成功" );

                    // Unbind needs no account name and reports the SDK's outcome through
                    // IS_UNBIND_SUCCESS.
                    map.putBoolean(IS_UNBIND_SUCCESS, true);
                    promise.resolve(map);
                    mUnbindPromise = null;
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("TFN", "用户account解绑失败，" + errorCode + " : " + errorMessage);

                    map.putBoolean(IS_UNBIND_SUCCESS, false);
                    promise.resolve(map);
                    mUnbindPromise = null;
                }
            });
        }
    }
}
