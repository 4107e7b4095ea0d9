/*
 * Hosts the React Native root component, starting a background service and showing the splash
 * screen before the base class sets up the React view. Its nested delegate reads a stored
 * notification title, summary and JSON extra map from preferences and clears them. It then passes
 * them to JavaScript as the initial prop "pushInfo", so a launch with nothing stored gets no
 * initial props.
 */
package com.zalvidex.www;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.google.gson.Gson;
import com.zalvidex.www.module.SplashScreen;
import com.zalvidex.www.service.KeepLiveService;
import com.zalvidex.www.util.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MainActivity extends ReactActivity {

    private static final String TAG = "TFN";



    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "JiPei";
    }

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Swapped in so that the launch options built below, rather than none, reach the root
        // component.
        return new MyReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("spy",Environment.getExternalStorageDirectory().toString());
        startService(new Intent(this, KeepLiveService.class));

        //加载启动页动画
        SplashScreen.show(this,true);

        // The splash is shown before this call because the base onCreate is where the delegate
        // loads the root view and reads getLaunchOptions.
        super.onCreate(savedInstanceState);
    }




    class MyReactActivityDelegate extends ReactActivityDelegate {
        public MyReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Nullable
        @Override
        protected Bundle getLaunchOptions() {
            String title = UserPreferencesUtil.getNotificationTitle();
            String summary = UserPreferencesUtil.getNotificationSummary();
            String extraMap = UserPreferencesUtil.getNotificationExtraMap();
            Log.d(TAG, "获取启动配置，title：" + title + " ; summary:" + summary + " ; extraMap:" + extraMap);
            // The launch is treated as a plain one only when all three stored values are empty;
            // returning null gives the root component no initial props.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(summary) && TextUtils.isEmpty(extraMap)) {
                Log.d(TAG, "全部为空，说明是自然启动");
                return null;
            } else {
                // Cleared before the props are built so the same notification is delivered only
                // once; the next launch finds the values empty.
                UserPreferencesUtil.setNotificationTitle("");
                UserPreferencesUtil.setNotificationSummary("");
                UserPreferencesUtil.setNotificationExtraMap("");
                //组装RN页面需要的参数
                Bundle initialProps = new Bundle();
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("summary", summary);

                Gson gson = new Gson();
                Map<String, String> extraMapObject = new HashMap<String, String>();
                // Gson parses the text into a raw map. Example: extraMap
                // {"type":"order","params":"{\"id\":\"7\"}"} gives pushInfo with title, summary,
                // type "order", a nested params bundle holding id "7", and appState "background".
                Map<String, String> myextraMap = gson.fromJson(extraMap, extraMapObject.getClass());
                // an empty extraMap parses to null
                if (myextraMap != null) {
                    for (Map.Entry<String, String> entry : myextraMap.entrySet()) {
                        if (entry.getKey().equals("params")) {
                            Gson paramsGson = new Gson();
                            Map<String, String> paramsObject = new HashMap<String, String>();
                            // The params value is itself JSON text, so it is parsed again into its
                            // own map, which becomes a nested bundle under the key params.
                            Map<String, String> myParams = paramsGson.fromJson(entry.getValue(), paramsObject.getClass());
                            Bundle paramsBundle = new Bundle();
                            if (myParams != null) {
                                for (Map.Entry<String, String> newEntry : myParams.entrySet()) {
                                    paramsBundle.putString(newEntry.getKey(), newEntry.getValue());
                                }
                            }
                            bundle.putBundle(entry.getKey(), paramsBundle);
                        } else {
                            bundle.putString(entry.getKey(), entry.getValue());
                        }
                    }
                }
                // Set after the extra-map keys, so it overrides any appState key that came with
                // the notification.
                bundle.putString("appState", "background");
                initialProps.putBundle("pushInfo", bundle);
                return initialProps;
            }
        }
    }
}
