/*
 * Registers the view managers for the plain map and the location picker, each with its marker
 * manager, so JavaScript can render both maps; this package adds no native modules.
 */
package com.zalvidex.www.mapView;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.zalvidex.www.mapLocationView.AMapLocationMarkerManager;
import com.zalvidex.www.mapLocationView.AMapLocationViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The map views and their markers: the plain map and the location picker.
 */
public class AMapPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The explicit ViewManager type argument makes Arrays.asList produce List<ViewManager>;
        // otherwise it would infer a narrower element type that the return type does not accept.
        return Arrays.<ViewManager>asList(
                new AMapViewManager(),
                new AMapMarkerManager(),
                new AMapLocationViewManager(),
                new AMapLocationMarkerManager());
    }
}
