/*
 * Static readers of device facts: the network operator name from the telephony service, model and
 * release version from Build, and ANDROID_ID from secure settings.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device details: network operator, model, OS version and device id.
 */
public class DeviceUtil {

    /**
     * 获取运营商名称
     */
    public static String getProviderName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When no telephony service is available, an empty string is returned instead of failing
        // with a NullPointerException.
        return telephonyManager == null ? "" : telephonyManager.getNetworkOperatorName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device id is ANDROID_ID.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
