/*
 * Exposes SplashScreen.hide to JavaScript as the "SplashScreen" module.
 */
package com.zalvidex.www.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashScreenModule extends ReactContextBaseJavaModule {

    public SplashScreenModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SplashScreen";
    }

    /**
     * 关闭启动页, once the app is drawn.
     */
    @ReactMethod
    public void hide() {
        // When getCurrentActivity is null, SplashScreen.hide falls back to the activity that
        // showed the splash.
        SplashScreen.hide(getCurrentActivity());
    }
}
