package com.zalvidex.www.module;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Bridges React Native calls to the Umeng analytics SDK. Each method reads its arguments from a
 * single JS object.
 */
public class YoumengCutomEventModule extends ReactContextBaseJavaModule {

  private final String TAG = "ChengYing";
  private final String name = "UmengTool";

  public YoumengCutomEventModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JS reaches this module by this name, so it must match the NativeModules key used on the JS
    // side.
    return "UmengTool";
  }

  /**
   * React Native 调用友盟的事件统计方法
   *
   * @param params  参数 Map:  { eventId: string, attributes: { [key]:value }, number: Int }
   */
  @ReactMethod
  public void umengEvent(ReadableMap params, Promise promise) {
    try {
      String eventId = params.getString("eventId"); // 参数Map 的key值为 eventId
      HashMap<String, Object> attributes = params.getMap("attributes").toHashMap(); // 参数Map 的key值为 attributes
      // onEventValue takes String values, so each attribute is converted with toString. A JS
      // number 3 arrives as a Double and becomes "3.0".
      HashMap<String, String> newMap = new HashMap<>(); // 需要的数据类型, 需要先转换一下
      for (String key : attributes.keySet()) {
        Object value = attributes.get(key);
        newMap.put(key, value.toString());
      }
      // JS numbers are doubles, and getInt truncates them to an int.
      Integer number = params.getInt("number"); // 参数Map 的key值为 number
      // 调用友盟的方法
      MobclickAgent.onEventValue(this.getCurrentActivity(), eventId, newMap, number);
      promise.resolve(null);
    } catch (Throwable e) {
      Log.d(TAG, e.toString());
      promise.reject(e.toString());
    }
  }

  /**
   * React Native 调用友盟的事件统计计算方法
   *
   * @param params  参数 Map:  { eventId: String, durations: Int }
   */
  @ReactMethod
  public void umengEventDurations(ReadableMap params, Promise promise) {
    try {
      String eventId = params.getString("eventId");
      // The duration is sent as the event's numeric value, with no attributes map.
      Integer durations = params.getInt("durations");
      // 调用友盟的方法
      MobclickAgent.onEventValue(this.getCurrentActivity(), eventId, null, durations);
      promise.resolve(null);
    } catch (Throwable e) {
      promise.reject(e.toString());
    }
  }


  /**
   * React Native 调用友盟的统计页面开始方法
   *
   * @param params  参数 Map:  { pageName: String }
   */
  @ReactMethod
  public void umengBeginPage(ReadableMap params, Promise promise) {
    try {
      // Page timing is matched by name, so umengEndPage needs the same pageName that was passed
      // here.
      String pageName = params.getString("pageName");
      // 调用友盟的方法
      MobclickAgent.onPageStart(pageName);
      promise.resolve(null);
    } catch (Throwable e) {
      promise.reject(e.toString());
    }
  }

  /**
   * React Native 调用友盟的统计页面结束方法
   *
   * @param params  参数 Map:  { pageName: String }
   */
  @ReactMethod
  public void umengEndPage(ReadableMap params, Promise promise) {
    try {
      String pageName = params.getString("pageName");
      // 调用友盟的方法
      MobclickAgent.onPageEnd(pageName);
      promise.resolve(null);
    } catch (Throwable e) {
      promise.reject(e.toString());
    }
  }


}
