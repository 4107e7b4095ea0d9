/*
 * Checks AMapModule's bridge methods: current location, settings pages, text and POI searches, and
 * line distance. Location and GPS state come from the shadow of the app's LocationManager. Two
 * tests use a bridge built from AMapPackage. The settings test builds its own
 * ReactApplicationContext so it can supply the host activity and deliver onActivityResult.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalvidex.www.JS;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapModuleTest {
    private final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Calls an AMapModule method, takes the answer of the given kind and turns double quotes into
     * single.
     */
    private static String js(CatalystInstance bridge, String method, String args, String kind) throws Exception {
        return answer(call(bridge, "AMapModule", method, args), kind).replace('"', '\'');
    }

    @Test
    public void currentLocationIsTheLastFixWithItsAddress() throws Exception {
        CatalystInstance bridge = JS.bridge(new AMapPackage());
        // With no fix, the promise still resolves rather than rejecting, carrying an error object
        // with code 13.
        assertEquals("{'error':'定位失败，错误码：13，没有可用的定位结果'}", js(bridge, "searchCurrentLocation", "[]", "resolve"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2769);
        fix.setLongitude(120.1638);
        fix.setTime(1700000000000L);
        // The shadow serves this fix as the GPS provider's last known location, and
        // searchCurrentLocation reports it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        JSONObject loc = resolved(call(bridge, "AMapModule", "searchCurrentLocation", "[]"));
        // formatTime depends on the machine's time zone, so it is taken out and matched loosely;
        // the pattern allows either of two days.
        assertTrue(loc.remove("formatTime").toString().matches("2023-11-1[45] \\d\\d:\\d\\d:20"));
        // Every value, numbers included, arrives as a string, and accuracy and speed carry units.
        // The replace undoes the escaped slashes that JSONObject.toString writes.
        assertEquals("{'locationType':'1','longitude':'120.1638','latitude':'30.2769','accuracy':'0.0米','provider':'gps','speed':'0.0米/秒',"
                + "'bearing':'0.0','satellites':'0','country':'中国','province':'浙江省','city':'杭州市','cityCode':'0571','district':'拱墅区',"
                + "'adCode':'330105','address':'浙江省杭州市拱墅区体育场路','poiName':'武林广场'}", loc.toString().replace("\\/", "/").replace('"', '\''));
    }

    @Test
    public void settingsPagesAndTheGpsSwitch() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.getCatalystInstance().addPackages(Collections.singletonList(new AMapPackage()));
        CatalystInstance bridge = context.getCatalystInstance();
        // Without a current activity the promise rejects with ACTIVITY_NOT_EXIST.
        assertEquals("ACTIVITY_NOT_EXIST Activity doesn't exist", js(bridge, "goSystemLocationSetting", "[]", "reject"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // The promise stays open while the settings page is shown; it is settled later from
        // onActivityResult.
        List<String> answers = call(bridge, "AMapModule", "goSystemLocationSetting", "[]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(466, started.requestCode);
        // GPS is enabled before the result comes back. The answer reflects the provider state at
        // result time, whatever the result code.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Request code 466 matches the one the page was started with; that match is what settles
        // the promise.
        context.onActivityResult(activity, 466, Activity.RESULT_CANCELED, null);
        assertEquals("true", answer(answers, "resolve"));

        // The app details page is started with plain startActivity, not for a result.
        call(bridge, "AMapModule", "goApplicationLocationSetting", "[]");
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.zalvidex.www", details.getDataString());
    }

    @Test
    public void searchesAndDistance() throws Exception {
        CatalystInstance bridge = JS.bridge(new AMapPackage());
        // The same text gives a result for one city argument and a 1901 rejection for another.
        assertEquals("[{'latitue':'0.0','longitude':'0.0','address':'杭州东站','city':'330102'}]",
                js(bridge, "searchTips", "['站', '杭州']", "resolve"));
        assertEquals("1901 信息获取失败", js(bridge, "searchTips", "['站', '成都']", "reject"));

        assertEquals("{'searchParams':{'searchText':'站','searchCity':'北京'},'resultArray':[{'latitude':'39.8949','longitude':'116.3215',"
                + "'addressProvince':'北京市','addressCity':'北京市','addressDistrict':'丰台区','addressStreet':'莲花池东路118号','addressDetail':'北京西站',"
                + "'addressProvinceCode':'110000','addressCityCode':'010','addressAdCode':'110106'}]}",
                js(bridge, "searchPoi", "[{searchText: '站', searchCity: '北京'}]", "resolve"));
        // A search with no hits resolves, not rejects, with empty searchParams and errorText.
        assertEquals("{'searchParams':{'searchText':'','searchCity':''},'errorText':''}",
                js(bridge, "searchPoi", "[{searchText: '机场', searchCity: '北京'}]", "resolve"));

        // One degree of latitude is about 111.2 km.
        String metres = js(bridge, "calculateLineDistance", "[{latitude: 30, longitude: 120}, {latitude: 31, longitude: 120}]", "resolve");
        // The expected 111195 m allows a 600 m tolerance.
        assertEquals(111195, Float.parseFloat(metres), 600);
        // A point without longitude rejects; only the kind is asked for and the message is not
        // compared.
        js(bridge, "calculateLineDistance", "[{latitude: 30}, {latitude: 31, longitude: 120}]", "reject");
    }
}
