/*
 * Exposes AMapMarker to JavaScript with one prop, coordinate, passed straight to the view.
 */
package com.zalvidex.www.mapView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native manager for "AMapMarker", a child of "AMapView".
 */
public class AMapMarkerManager extends ViewGroupManager<AMapMarker> {

    @Override
    public String getName() {
        // The name JavaScript uses to find this component.
        return "AMapMarker";
    }

    @Override
    protected AMapMarker createViewInstance(ThemedReactContext context) {
        return new AMapMarker(context);
    }

    /**
     * {latitude, longitude}
     */
    @ReactProp(name = "coordinate")
    public void setCoordinate(AMapMarker view, ReadableMap coordinate) {
        // Before the marker is on the map this only stores the position; afterwards it moves the
        // marker.
        view.setCoordinate(coordinate);
    }
}
