/*
 * Maps the "AMapLocationMarker" JavaScript component's props onto AMapLocationMarker views; each
 * setter passes its value unchanged, and the view decides when it takes effect.
 */
package com.zalvidex.www.mapLocationView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native manager for "AMapLocationMarker", a child of "AMapLocation".
 */
public class AMapLocationMarkerManager extends ViewGroupManager<AMapLocationMarker> {

    @Override
    public String getName() {
        // Must equal the component name used on the JavaScript side.
        return "AMapLocationMarker";
    }

    @Override
    protected AMapLocationMarker createViewInstance(ThemedReactContext context) {
        return new AMapLocationMarker(context);
    }

    @ReactProp(name = "coordinate")
    public void setCoordinate(AMapLocationMarker view, ReadableMap coordinate) {
        // Moves the marker right away if it is already on the map.
        view.setCoordinate(coordinate);
    }

    /**
     * Set before the marker joins the map: its screenCenter becomes the point the map looks up.
     */
    @ReactProp(name = "isPositionInPixel")
    public void setIsPositionInPixel(AMapLocationMarker view, boolean value) {
        view.setIsPositionInPixel(value);
    }

    @ReactProp(name = "screenCenter")
    public void setScreenCenter(AMapLocationMarker view, ReadableMap point) {
        // Expects integer x and y keys; addToMap reads them only once, so a later change does not
        // move the marker.
        view.setScreenCenter(point);
    }
}
