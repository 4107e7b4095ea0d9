/*
 * Static helpers around location: whether the GPS provider is enabled, formatting of a millisecond
 * time with a pattern, and Chinese-language texts for a location result or for its error code and
 * message.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * GPS switch, time formatting and readable texts of a location result.
 */
public class LocationUtils {

    /**
     * Whether the GPS provider is switched on.
     */
    public static boolean isGPSOpened(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A time in milliseconds since 1970 (UTC) in the pattern, in the device's time zone.
     */
    public static String formatUTC(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, so no formatter state is shared between
        // threads; the pattern yyyy-MM-dd gives the four-digit year, the month and the day.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String getLocationStr(AMapLocation loc) {
        // Combines longitude, latitude, accuracy in metres, address and the formatted time; loc
        // must not be null.
        return "经度：" + loc.getLongitude() + "，纬度：" + loc.getLatitude() + "，精度：" + loc.getAccuracy() + "米，地址："
                + loc.getAddress() + "，时间：" + formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getErrorMsg(AMapLocation loc) {
        return "定位失败，错误码：" + loc.getErrorCode() + "，" + loc.getErrorInfo();
    }
}
