/*
 * A React package that contributes nothing: both factory methods return empty lists, so adding it
 * to the package list adds no modules or views.
 */
package com.zalvidex.www.netinfo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registered in MainApplication; it holds no module or view manager of its own.
 */
public class NetworkingPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The shared immutable empty list needs no allocation for each context.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
