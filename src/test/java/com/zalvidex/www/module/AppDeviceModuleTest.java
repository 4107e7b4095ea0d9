/*
 * Checks the AppInfo and SecretKeyProvider bridge modules. Device model, OS version, carrier name
 * and ANDROID_ID are set on Robolectric's shadows and system settings before the bridge is built,
 * and the answers must echo them. jsVersion comes from UserPreferencesUtil, which is initialised
 * first in each test that reads it. Some methods answer through a callback whose arguments form a
 * JSON array; others resolve a one-field object.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.CatalystInstance;
import com.zalvidex.www.JS;
import com.zalvidex.www.util.UserPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppDeviceModuleTest {
    @Test
    public void appInfoAnswersFromTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getAppAllDeviceInfo reads the stored JS version, so the preferences are initialised
        // before any call.
        UserPreferencesUtil.init(app);
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("15");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("中国移动");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        CatalystInstance bridge = JS.bridge(new AppDevicePackage());

        // The callback's arguments come back as a JSON array; the first argument holds all the
        // fields.
        JSONObject all = new JSONArray(answer(call(bridge, "AppInfo", "getAppAllDeviceInfo", "[]"), "callback")).getJSONObject(0);
        assertEquals("JiPei", all.getString("appName"));
        assertEquals("1.3.0", all.getString("appVersion"));
        // No version is stored here, and the answer is 300; the next test stores 301 and gets 301.
        assertEquals("300", all.getString("jsVersion"));
        assertEquals("中国移动", all.getString("carrierName"));
        assertEquals("Pixel 9", all.getString("deviceType"));
        assertEquals("15", all.getString("phoneVersion"));
        assertEquals("a1b2c3", all.getString("UUID"));

        assertEquals("JiPei", resolved(call(bridge, "AppInfo", "getAppName", "[]")).getString("appName"));
        assertEquals("1.3.0", resolved(call(bridge, "AppInfo", "getAppVersionName", "[]")).getString("appVersionName"));
        assertEquals("a1b2c3", resolved(call(bridge, "AppInfo", "getDeviceID", "[]")).getString("deviceID"));
        assertEquals("15", resolved(call(bridge, "AppInfo", "getOSVersion", "[]")).getString("OSVersion"));
        // getDeviceModel answers through a callback with a single one-field object.
        assertEquals("[{\"deviceModel\":\"Pixel 9\"}]", answer(call(bridge, "AppInfo", "getDeviceModel", "[]"), "callback"));
    }

    @Test
    public void jsVersionIsTheStoredCurrentVersion() throws Exception {
        UserPreferencesUtil.init(RuntimeEnvironment.getApplication());
        // The stored version wins over the value reported when none is stored.
        UserPreferencesUtil.setCurrentJsVersion(301);
        JSONObject all = new JSONArray(answer(call(JS.bridge(new AppDevicePackage()), "AppInfo", "getAppAllDeviceInfo", "[]"), "callback")).getJSONObject(0);
        assertEquals("301", all.getString("jsVersion"));
    }

    @Test
    public void secretKeyProviderGivesTheKeyPair() throws Exception {
        // Resolves an object holding both key and iv; the asserts pin their exact strings.
        JSONObject pair = resolved(call(JS.bridge(new SecretKeyProviderPackage()), "SecretKeyProvider", "getPasswordKey", "[]"));
        assertEquals("YOUR_PASSWORD_KEY", pair.getString("key"));
        assertEquals("YOUR_PASSWORD_IV", pair.getString("iv"));
    }
}
