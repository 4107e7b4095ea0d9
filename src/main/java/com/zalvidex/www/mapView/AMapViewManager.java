/*
 * Bridges JavaScript and AMapView: props and commands arrive here and go to the view, with regions
 * first turned into LatLngBounds by toBounds. React children are not added to the Android view
 * tree; the child methods go through the view's feature list so markers live on the map. Each view
 * gets this manager, and pushEvent sends direct events such as onMapReady and onPress back to
 * JavaScript.
 */
package com.zalvidex.www.mapView;

import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * React Native manager for the "AMapView" view. Children become map markers, and the region
 * props and commands move the camera.
 */
public class AMapViewManager extends ViewGroupManager<AMapView> {

    public static final String REACT_CLASS = "AMapView";
    /**
     * getCommandsMap hands these ids to JavaScript, and receiveCommand switches on them.
     */
    public static final int SET_REGION = 1;
    public static final int MOVE_TO_REGION = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AMapView createViewInstance(ThemedReactContext context) {
        return new AMapView(context, this);
    }

    @Override
    public void onDropViewInstance(AMapView view) {
        // Destroys the map before the base class drops the view.
        view.doDestroy();
        super.onDropViewInstance(view);
    }

    /**
     * setRegion takes {latitude, longitude, zoom}; moveToRegion takes a region as the region prop does.
     */
    @Override
    public void receiveCommand(AMapView view, int commandId, @Nullable ReadableArray args) {
        // Both commands take a region map as their first argument; an unknown id matches no case
        // and does nothing.
        ReadableMap region = args.getMap(0);
        switch (commandId) {
            case SET_REGION:
                // Zoom arrives as a double and is narrowed to float for the map.
                view.setRegion(region.getDouble("latitude"), region.getDouble("longitude"), (float) region.getDouble("zoom"));
                break;
            case MOVE_TO_REGION:
                // toBounds returns null when the bounds are rejected, and that null is passed on.
                view.moveToRegion(toBounds(region));
                break;
        }
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "setRegion", SET_REGION,
                "moveToRegion", MOVE_TO_REGION
        );
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each registrationName is the JavaScript prop that receives the event of that name.
        return MapBuilder.<String, Object>of(
                "onMapReady", MapBuilder.of("registrationName", "onMapReady"),
                "onPress", MapBuilder.of("registrationName", "onPress")
        );
    }

    @Override
    public void addView(AMapView parent, View child, int index) {
        // The child becomes a map feature; the next three methods read and remove from the same
        // feature list, so indices follow React's child order.
        parent.addFeature(child, index);
    }

    @Override
    public int getChildCount(AMapView view) {
        return view.getFeatureCount();
    }

    @Override
    public View getChildAt(AMapView view, int index) {
        return view.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(AMapView parent, int index) {
        parent.removeFeatureAt(index);
    }

    /**
     * The region shown first, {latitude, longitude, latitudeDelta, longitudeDelta}.
     */
    @ReactProp(name = "region")
    public void setRegion(AMapView view, ReadableMap region) {
        // Goes through defaultMoveToRegion, unlike the moveToRegion command.
        view.defaultMoveToRegion(toBounds(region));
    }

    /**
     * True when the prop is absent or reset.
     */
    @ReactProp(name = "scaleEnabled", defaultBoolean = true)
    public void setScaleEnabled(AMapView view, boolean value) {
        view.setScaleEnable(value);
    }

    /**
     * Targets the view by its React tag; the cast holds for views built in createViewInstance,
     * whose context is a ThemedReactContext.
     */
    public void pushEvent(View view, String name, WritableMap data) {
        ((ReactContext) view.getContext())
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), name, data);
    }

    /**
     * Bounds around the region's center; a missing delta counts as 0. Null when they are invalid.
     */
    private static LatLngBounds toBounds(ReadableMap region) {
        // Example: latitude 30, longitude 120, latitudeDelta 0.2, longitudeDelta 0.4 give
        // southwest (29.9, 119.8) and northeast (30.1, 120.2); with no deltas both corners sit at
        // the center.
        double lat = region.getDouble("latitude");
        double lng = region.getDouble("longitude");
        double latDelta = region.hasKey("latitudeDelta") ? region.getDouble("latitudeDelta") : 0;
        double lngDelta = region.hasKey("longitudeDelta") ? region.getDouble("longitudeDelta") : 0;
        try {
            return new LatLngBounds(new LatLng(lat - latDelta / 2, lng - lngDelta / 2), new LatLng(lat + latDelta / 2, lng + lngDelta / 2));
        } catch (AMapException e) {
            // The error message is logged and the caller gets null.
            Log.d("TFN", "region error: " + e.getErrorMessage());
            return null;
        }
    }
}
