/*
 * A React child view that becomes an AMap 2D marker when its parent map calls addToMap. A later
 * coordinate moves a live marker at once, but isPositionInPixel and screenCenter are read only
 * inside addToMap, so they take effect only if set before the marker is added.
 */
package com.zalvidex.www.mapLocationView;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.react.bridge.ReadableMap;

/**
 * A marker at its coordinate prop or, when positioned in pixels, held at a screen point.
 */
public class AMapLocationMarker extends AMapLocationFeature {
    /**
     * Null until the coordinate prop arrives.
     */
    private LatLng position = null;
    /**
     * Null until addToMap runs, so getFeature returns null before then.
     */
    private Marker marker = null;
    private boolean isPositionInPixel = false;
    private int screenCenterX = 0;
    private int screenCenterY = 0;

    public AMapLocationMarker(Context context) {
        super(context);
    }

    public void setCoordinate(ReadableMap coordinate) {
        // Expects numeric latitude and longitude keys.
        position = new LatLng(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    public void setIsPositionInPixel(boolean isPositionInPixel) {
        this.isPositionInPixel = isPositionInPixel;
    }

    /**
     * {x, y} in screen pixels of the map view.
     */
    public void setScreenCenter(ReadableMap point) {
        screenCenterX = point.getInt("x");
        screenCenterY = point.getInt("y");
    }

    public boolean getIsPositionInPixel() {
        return isPositionInPixel;
    }

    public int getScreenCenterX() {
        return screenCenterX;
    }

    public int getScreenCenterY() {
        return screenCenterY;
    }

    @Override
    public void addToMap(AMap map) {
        // Without a coordinate the marker starts at the camera's center.
        marker = map.addMarker(new MarkerOptions().position(position != null ? position : map.getCameraPosition().target));
        if (isPositionInPixel) {
            // Pins the marker to that pixel of the map view, overriding the position it was
            // created with.
            marker.setPositionByPixels(screenCenterX, screenCenterY);
        }
    }

    @Override
    public Object getFeature() {
        return marker;
    }

    @Override
    public void removeFromMap(AMap map) {
        marker.remove();
    }
}
