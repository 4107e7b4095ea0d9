/*
 * Exposes AMap location, keyword search, distance and settings screens to JavaScript as
 * AMapModule, answering through promises. One location client, set up in the constructor for
 * one-shot high-accuracy fixes with addresses, is started by searchCurrentLocation;
 * mLocationListener settles mLocationPromise and stops the client. searchTips and searchPoi keep
 * their promise in the shared mPromise and start async requests, whose callbacks onGetInputtips
 * and onPoiSearched build the reply through handleResponse and handleResponseForPoi.
 * goSystemLocationSetting opens the system location screen, and the activity listener resolves
 * with the GPS state when that screen returns.
 */
package com.zalvidex.www.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.zalvidex.www.bean.PositionEntity;
import com.zalvidex.www.util.LocationUtils;

import java.util.ArrayList;
import java.util.List;

public class AMapModule extends ReactContextBaseJavaModule implements PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    private AMapLocationClient mLocationClient = null;
    private Context mContext = null;
    /**
     * Shared by searchTips and searchPoi: a new call replaces the stored promise, and whichever
     * search callback arrives next settles the one stored at that moment.
     */
    private Promise mPromise = null;
    /**
     * Set by searchCurrentLocation and cleared by mLocationListener once settled.
     */
    private Promise mLocationPromise = null;
    /**
     * Set by goSystemLocationSetting; resolved and cleared in onActivityResult.
     */
    private Promise mGPSSettingPromise = null;
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent) {
            Log.d("TFN", "跳完返回了，requestCode：" + requestCode + "  resultCode :" + resultCode);
                // Only GPS_REQUEST_CODE is handled, and resultCode is not consulted: the answer is
                // read from the GPS state after the settings screen closes. Clearing the promise
                // stops a later result with the same code from resolving it twice.
                if (requestCode == GPS_REQUEST_CODE) {
                    if (AMapModule.this.mGPSSettingPromise != null) {
                        AMapModule.this.mGPSSettingPromise.resolve(LocationUtils.isGPSOpened(mContext.getApplicationContext()));
                        Log.d("TFN", "返回JS了，result:" + LocationUtils.isGPSOpened(mContext.getApplicationContext()));
                        AMapModule.this.mGPSSettingPromise = null;
                    }
                }
        }
    };
    private Promise mLocationSettingPromise = null;

    public AMapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Set in the constructor, before this module builds any search request.
        MapsInitializer.setApiKey("YOUR_AMAP_API_KEY");
        mContext = reactContext;
        reactContext.addActivityEventListener(mActivityEventListener);
        // 地图定位用到的类
        mLocationClient = new AMapLocationClient(reactContext.getApplicationContext());
        mLocationClient.setLocationOption(getDefaultOption());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
    }

    @Override
    public String getName() {
        return "AMapModule";
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            // A null result rejects the pending promise and still stops the client, so no further
            // fixes arrive for this request.
            if (null == loc) {
                if (mLocationPromise != null) {
                    mLocationPromise.reject("error", "loc is null");
                    mLocationPromise = null;
                }

                Log.d("TFN", "定位失败，loc is null");

                // 定位失败，停止定位流程
                mLocationClient.stopLocation();
                return;
            }

            WritableMap map = Arguments.createMap();
            // Error code 0 means success. Every value is sent as a string, some with a unit
            // appended; for example accuracy 25.0 becomes "25.0米" and speed 1.5 becomes "1.5米/秒".
            if (loc.getErrorCode() == 0) {
                map.putString("locationType", loc.getLocationType() + "");  //获取当前定位结果来源，如网络定位结果，详见定位类型表
                map.putString("longitude", loc.getLongitude() + "");  //获取经度
                map.putString("latitude", loc.getLatitude() + ""); //获取纬度
                map.putString("accuracy", loc.getAccuracy() + "米"); //获取精度信息
                map.putString("provider", loc.getProvider()); //Mock相关
                map.putString("speed", loc.getSpeed() + "米/秒"); //获取速度，仅gps定位结果时有速度信息，单位：米/秒，默认值：0.0f
                map.putString("bearing", loc.getBearing() + ""); //获取角度信息，单位：度。默认值：0.0f
                map.putString("satellites", loc.getSatellites() + ""); //获取卫星数
                map.putString("country", loc.getCountry());//国家信息
                map.putString("province", loc.getProvince());//省信息
                map.putString("city", loc.getCity());//城市信息
                map.putString("cityCode", loc.getCityCode());//城市编码
                map.putString("district", loc.getDistrict());//城区信息
                map.putString("adCode", loc.getAdCode());//地区编码
                map.putString("address", loc.getAddress());//地址
                map.putString("poiName", loc.getPoiName());//POI信息
                // formatUTC renders the fix time with the given pattern; the other fields are
                // copied as the SDK reports them.
                map.putString("formatTime", LocationUtils.formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss"));

                // The summary string is only logged and is not sent to JavaScript.
                String result = LocationUtils.getLocationStr(loc);
                Log.d("TFN", "定位成功：" + result);
            } else {
                map.putString("error", LocationUtils.getErrorMsg(loc));

                //定位失败
                Log.d("TFN", "定位失败：" + loc.getErrorInfo() + " : " + loc.getErrorCode());
            }

            // The client is stopped below even when no promise is pending.
            if (mLocationPromise != null) {
                mLocationPromise.resolve(map);
                mLocationPromise = null;
            }

            mLocationClient.stopLocation();
        }
    };

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Only rCode 1000 with a non-null result counts as success; the query's keyword and city
        // are echoed back in searchParams.
        if (rCode == 1000 && poiResult != null) {
            ArrayList<PoiItem> pagePois = poiResult.getPois();
            if (pagePois != null){
                handleResponseForPoi(true, pagePois, rCode, poiResult.getQuery().getQueryString(), poiResult.getQuery().getCity());
            }
        } else {
            //无该关键字相关poi信息
            handleResponseForPoi(false, null, rCode, "", "");
        }
    }

    /**
     * Required by OnPoiSearchListener and left empty; this module starts no single-item lookup.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Same success rule as onPoiSearched: rCode 1000 with a non-null list.
        if (rCode == 1000 && tipList != null) {
            ArrayList<PositionEntity> resultArray = new ArrayList<PositionEntity>();
            for (Tip tip: tipList) {
                // Tips carry no coordinates here: each one is passed with 0.0, 0.0, its name and
                // its adcode.
                resultArray.add(new PositionEntity(0.0, 0.0, tip.getName(), tip.getAdcode()));
            }
            handleResponse(true, resultArray, rCode);
        } else {
            handleResponse(false, null, rCode);
        }
    }

    @ReactMethod
    public void searchCurrentLocation(Promise promise) {
        if (mContext == null) {
            promise.reject("CONTEXT_NULL", "context is null");
        } else {
            // The promise is stored before startLocation, so the listener finds it when the fix
            // arrives.
            mLocationPromise = promise;
            // 开启定位流程
            mLocationClient.startLocation();
        }
    }


    //跳转系统定位设置页面
    @ReactMethod
    public void goSystemLocationSetting(Promise promise) {
        if (mContext == null) {
            promise.reject("CONTEXT_NULL", "context is null");
        } else {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                promise.reject("ACTIVITY_NOT_EXIST", "Activity doesn't exist");
            } else {
                // This promise waits until the settings screen returns; onActivityResult then
                // resolves it with LocationUtils.isGPSOpened's result.
                mGPSSettingPromise = promise;
                Intent localIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                Log.d("TFN", "开始跳到GPS设置页面");
                currentActivity.startActivityForResult(localIntent, GPS_REQUEST_CODE);
            }
        }
    }

    private static final String CONTEXT_NULL = "CONTEXT_NULL";
    private static final String ACTIVITY_NOT_EXIST = "ACTIVITY_NOT_EXIST";
    /**
     * Passed to startActivityForResult and checked in onActivityResult; both must use the same
     * value for the promise to settle.
     */
    private static final int GPS_REQUEST_CODE = 466;
    @ReactMethod
    public void goApplicationLocationSetting() {
        if (mContext == null) {
            Log.d("TFN", "context is null");
        } else {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                Log.d("TFN", "Activity doesn't exist");
            } else {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                Log.d("TFN", "开始跳到定位权限设置页面");
                currentActivity.startActivity(localIntent);
            }
        }
    }

    /**
     * 根据keyword searchTips
     * @param keyWord    关键字
     * @param promise    异步原生访问 JS 的传递者，他所携带的数据就是传递给 JS 的数据
     */
    @ReactMethod
    public void searchTips(String keyWord, String city, Promise promise) {
        mPromise = promise;
        InputtipsQuery inputquery = new InputtipsQuery(keyWord, city);
        // Keeps tips inside the given city; the answer comes back in onGetInputtips.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(mContext,inputquery);
        inputTips.setInputtipsListener(this);
        inputTips.requestInputtipsAsyn();
    }

    /**
     * 根据keyword searchPOI
     * @param searchObj
     * @param promise    异步原生访问 JS 的传递者，他所携带的数据就是传递给 JS 的数据
     */
    @ReactMethod
    public void searchPoi(ReadableMap searchObj, Promise promise) {
        String searchText = searchObj.getString("searchText");
        String searchCity = searchObj.getString("searchCity");
        mPromise = promise;
        // The second argument, the POI type, is left empty; the text and city come from the
        // searchText and searchCity keys.
        PoiSearch.Query query = new PoiSearch.Query(searchText, "", searchCity);

        // @param pageSize    设置每页最多返回多少条poiitem
        // @param pageNum     设置查询页码
        query.setPageSize(25);
        // Only page 0 is requested, so one search returns at most 25 items.
        query.setPageNum(0);
        query.setCityLimit(true);

        PoiSearch poiSearch = new PoiSearch(mContext, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 两点间直线距离计算
     * @param p1
     * @param p2
     * @param promise    异步原生访问 JS 的传递者，他所携带的数据就是传递给 JS 的数据
     */
    @ReactMethod
    public void calculateLineDistance(ReadableMap p1, ReadableMap p2, Promise promise) {
        try {
            LatLng latLng1 = new LatLng(p1.getDouble("latitude"), p1.getDouble("longitude"));
            LatLng latLng2 = new LatLng(p2.getDouble("latitude"), p2.getDouble("longitude"));
            // Straight-line distance in meters, sent as a string; for example 1234.5 becomes
            // "1234.5". A point without latitude or longitude rejects.
            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
            promise.resolve(String.valueOf(distance));
        } catch (Throwable e) {
            promise.reject(e.toString());
        }
    }
    
    // 异步回调给js
    public void handleResponse(boolean success, List<PositionEntity> resultArray, int error_code) {
        if (mPromise != null) {
            if (success == true) {
                WritableArray writableArray = new WritableNativeArray();
                int length = resultArray.size();

                for (int i = 0; i < length; i++) {
                    PositionEntity dic = resultArray.get(i);
                    WritableMap resultMap = new WritableNativeMap();
                    resultMap.putString("latitue", String.valueOf(dic.getLatitue()));
                    resultMap.putString("longitude", String.valueOf(dic.getLongitude()));
                    resultMap.putString("address", dic.getAddress());
                    resultMap.putString("city", dic.getCity());
                    writableArray.pushMap(resultMap);
                }
                mPromise.resolve(writableArray);
                mPromise = null;
            } else {
                mPromise.reject(String.valueOf(error_code), "信息获取失败");
            }
        }
    }
    /**
     * Resolves in both outcomes. A failure is reported inside the map as errorText next to
     * searchParams rather than as a rejection.
     */
    public void handleResponseForPoi(boolean success, List<PoiItem> resultArray, int error_code, String keyWorld, String city) {
        if (mPromise != null) {
            WritableArray writableArray = new WritableNativeArray();
            WritableMap returnMap = new WritableNativeMap();
            WritableMap searchParams = new WritableNativeMap();
            searchParams.putString("searchText", keyWorld);
            searchParams.putString("searchCity", city);
            returnMap.putMap("searchParams", searchParams);
            if (!success) {
                // 1901 gets an empty errorText, 1804 the network-disconnected text, and any other
                // code its own number as a string, for example 1802 becomes "1802".
                if (error_code == 1901) {
                    returnMap.putString("errorText", "");
                } else if (error_code == 1804) {
                    returnMap.putString("errorText", "似乎已断开与互联网的连接");
                } else {
                    returnMap.putString("errorText", String.valueOf(error_code));
                }
                mPromise.resolve(returnMap);
            } else {
                // Every PoiItem field is sent as a string; latitude and longitude come from its
                // LatLonPoint.
                int length = resultArray.size();
                for (int i = 0; i < length; i++) {
                    PoiItem dic = resultArray.get(i);
                    WritableMap resultMap = new WritableNativeMap();
                    resultMap.putString("latitude", String.valueOf(dic.getLatLonPoint().getLatitude()));
                    resultMap.putString("longitude", String.valueOf(dic.getLatLonPoint().getLongitude()));
                    resultMap.putString("addressProvince", dic.getProvinceName());
                    resultMap.putString("addressCity", dic.getCityName());
                    resultMap.putString("addressDistrict", dic.getAdName());
                    resultMap.putString("addressStreet", dic.getSnippet());
                    resultMap.putString("addressDetail", dic.getTitle());
                    resultMap.putString("addressProvinceCode", dic.getProvinceCode());
                    resultMap.putString("addressCityCode", dic.getCityCode());
                    resultMap.putString("addressAdCode", dic.getAdCode());
                    writableArray.pushMap(resultMap);
                }
                Log.d("spy",writableArray.toString());
                returnMap.putArray("resultArray", writableArray);
                mPromise.resolve(returnMap);
                mPromise = null;
            }
        }
    }

    /**
     * Builds the option used by the single client: one-shot high-accuracy fixes with
     * reverse-geocoded address, a 30 s network timeout, Wi-Fi scanning on and the location cache
     * off.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        // setLocationProtocol is static, so HTTPS is set for the option class as a whole, not only
        // for mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(false); //可选，设置是否使用缓存定位，默认为true
        return mOption;
    }
}
