/*
 * Exposes app and device details to JavaScript as the native module "AppInfo", reading each value
 * through AppUtil, UserPreferencesUtil and DeviceUtil and returning it inside a map. The full-info
 * call answers through a Callback, and the single-value calls mostly answer through a Promise. The
 * context saved by the constructor is shared by every method that needs it. Those methods first
 * check it and report CONTEXT_NULL when it is null. getOSVersion and getDeviceModel skip that
 * check because their helpers take no context.
 */
package com.zalvidex.www.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.zalvidex.www.util.AppUtil;
import com.zalvidex.www.util.DeviceUtil;
import com.zalvidex.www.util.UserPreferencesUtil;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class AppDeviceModule extends ReactContextBaseJavaModule {
    /** ReactApplicationContext 返回null错误码 */
    private static final String CONTEXT_NULL = "CONTEXT_NULL";

    // Assigned once in the constructor and passed to every helper that needs a context; the null
    // checks below depend on it.
    private ReactApplicationContext mContext = null;

    public AppDeviceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;

    }

    @Override
    public String getName() {
        // JavaScript reaches these methods through this registered name, so renaming it breaks
        // every JS caller.
        return "AppInfo";
    }

    @ReactMethod
    public void getAppAllDeviceInfo(Callback callback) {
        if (mContext == null) {
            // On failure the callback receives two string arguments (error code, message), while
            // on success it receives one map, so JS callers must tell the cases apart by the
            // arguments.
            callback.invoke(CONTEXT_NULL, "context is null");
            return;
        }

        // All values go into one map whose keys (appName, appVersion, jsVersion, carrierName,
        // deviceType, phoneVersion, UUID) are the contract with JS.
        WritableMap map = Arguments.createMap();
        String appName = AppUtil.getAppName(mContext);
        map.putString("appName", appName);

        String appVersion = AppUtil.getAppVersionName(mContext);
        map.putString("appVersion", appVersion);

        int spJSVersion = UserPreferencesUtil.getCurrentJsVersion();
        // The stored JS version is an int and is concatenated into a string, e.g. 12 becomes "12",
        // so every value in this map is a string.
        map.putString("jsVersion", "" + spJSVersion);

        String providerName = DeviceUtil.getProviderName(mContext);
        map.putString("carrierName", providerName);

        String deviceModel = DeviceUtil.getDeviceModel();
        map.putString("deviceType", deviceModel);

        String OSVersion = DeviceUtil.getOSVersionName();
        map.putString("phoneVersion", OSVersion);

        String deviceID = DeviceUtil.getDeviceID(mContext);
        map.putString("UUID", deviceID);

        // The callback is checked only here, after all values are collected; a null callback means
        // the gathered map is simply dropped.
        if (callback != null) {
            callback.invoke(map);
        }
    }

    @ReactMethod
    public void getAppName(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, "context is null");
            return;
        }

        // Unlike the full-info call, each single-value getter resolves with a map holding just its
        // own key.
        String appName = AppUtil.getAppName(mContext);
        WritableMap map = Arguments.createMap();
        map.putString("appName", appName);
        promise.resolve(map);
    }

    @ReactMethod
    public void getAppVersionName(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, "context is null");
            return;
        }

        String appVersionName = AppUtil.getAppVersionName(mContext);
        WritableMap map = Arguments.createMap();
        map.putString("appVersionName", appVersionName);
        promise.resolve(map);
    }

    @ReactMethod
    public void getDeviceID(Promise promise) {
        if (mContext == null) {
            promise.reject(CONTEXT_NULL, "context is null");
            return;
        }

        String deviceID = DeviceUtil.getDeviceID(mContext);
        WritableMap map = Arguments.createMap();
        map.putString("deviceID", deviceID);
        promise.resolve(map);
    }

    @ReactMethod
    public void getOSVersion(Promise promise) {
        // No context check is made here, so this call resolves even when the context is null.
        String OSVersion = DeviceUtil.getOSVersionName();
        WritableMap map = Arguments.createMap();

        map.putString("OSVersion", OSVersion);
        promise.resolve(map);
    }

    @ReactMethod
    public void getDeviceModel(Callback callback) {
        String deviceModel = DeviceUtil.getDeviceModel();
        WritableMap map = Arguments.createMap();

        map.putString("deviceModel", deviceModel);
        // Answers through a Callback rather than a Promise, unlike the other single-value getters.
        callback.invoke(map);
    }
}
