/*
 * Lets JavaScript close the app through the "ExitApp" module: exitApp finishes the current
 * activity, if there is one, and then kills the app's own process.
 */
package com.zalvidex.www.module;

import android.app.Activity;
import android.os.Process;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ExitModule extends ReactContextBaseJavaModule {

    public ExitModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ExitApp";
    }

    /**
     * 退出APP: finishes the current activity and ends the process.
     */
    @ReactMethod
    public void exitApp() {
        Activity activity = getCurrentActivity();
        // getCurrentActivity is null when no activity is attached; the process is killed either
        // way.
        if (activity != null) {
            activity.finish();
        }
        // Ends the process at once, so no code after this call runs.
        Process.killProcess(Process.myPid());
    }
}
