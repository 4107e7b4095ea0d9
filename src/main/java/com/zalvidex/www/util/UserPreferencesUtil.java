/*
 * Stores JavaScript bundle version numbers and notification text in one private SharedPreferences
 * file, through static getters and setters that share a single preferences object and editor. init
 * must run before any other method, because both fields stay null until then and every accessor
 * uses them. Each setter commits synchronously, so the value has been written by the time the
 * setter returns.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferencesUtil {
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    private static final String JS_BUNDLE_VERSION = "js_bundle_version";
    private static final String CURRENT_JS_VERSION = "current_js_version";
    private static final String NOTIFICATION_TITLE = "notification_title";
    private static final String NOTIFICATION_SUMMARY = "notification_summary";
    private static final String NOTIFICATION_EXTRA_MAP = "notification_extra_map";

    public static void init(Context context) {
        mSharedPreferences = context.getSharedPreferences("jipei", Context.MODE_PRIVATE);
        // One editor is reused by all setters, and each put is followed at once by commit, so no
        // change is left pending between calls.
        mEditor = mSharedPreferences.edit();
    }

    public static int getJsBundleVersion() {
        // Until a version has been stored, both version getters return 300.
        int defaultVersion = 300;

        return mSharedPreferences.getInt(JS_BUNDLE_VERSION, defaultVersion);
    }
    public static void setJsBundleVersion(int version) {
        mEditor.putInt(JS_BUNDLE_VERSION, version);
        mEditor.commit();
    }

    /**
     * js bundle version currently running on device.
     */
    public static int getCurrentJsVersion() {
        int defaultVersion = 300;

        return mSharedPreferences.getInt(CURRENT_JS_VERSION, defaultVersion);
    }
    public static void setCurrentJsVersion(int version) {
        mEditor.putInt(CURRENT_JS_VERSION, version);
        mEditor.commit();
    }

    public static String getNotificationTitle() {
        // A notification field that was never set reads back as an empty string rather than null.
        return mSharedPreferences.getString(NOTIFICATION_TITLE, "");
    }
    public static void setNotificationTitle(String title) {
        mEditor.putString(NOTIFICATION_TITLE, title);
        mEditor.commit();
    }

    public static String getNotificationSummary() {
        return mSharedPreferences.getString(NOTIFICATION_SUMMARY, "");
    }
    public static void setNotificationSummary(String summary) {
        mEditor.putString(NOTIFICATION_SUMMARY, summary);
        mEditor.commit();
    }

    public static String getNotificationExtraMap() {
        return mSharedPreferences.getString(NOTIFICATION_EXTRA_MAP, "");
    }
    /**
     * The extra map is kept as one string, so any structure inside it is up to the caller to
     * encode and parse.
     */
    public static void setNotificationExtraMap(String extraMap) {
        mEditor.putString(NOTIFICATION_EXTRA_MAP, extraMap);
        mEditor.commit();
    }
}
