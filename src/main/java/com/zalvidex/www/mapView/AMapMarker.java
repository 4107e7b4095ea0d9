/*
 * A React child view that its parent map view turns into an AMap 2D marker: the coordinate is
 * stored until addToMap creates the marker, and later coordinates move the live marker.
 */
package com.zalvidex.www.mapView;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.facebook.react.bridge.ReadableMap;

/**
 * A marker on the map at its coordinate prop.
 */
public class AMapMarker extends AMapFeature {
    private LatLng position = null;
    private Marker marker = null;

    public AMapMarker(Context context) {
        super(context);
    }

    public void setCoordinate(ReadableMap coordinate) {
        position = new LatLng(coordinate.getDouble("latitude"), coordinate.getDouble("longitude"));
        if (marker != null) {
            marker.setPosition(position);
        }
    }

    @Override
    public void addToMap(AMap map) {
        // Uses the coordinate last set; the marker is kept for getFeature, position updates and
        // removal.
        marker = map.addMarker(new MarkerOptions().position(position));
    }

    @Override
    public Object getFeature() {
        return marker;
    }

    @Override
    public void removeFromMap(AMap map) {
        // Takes the marker off the map; the field still refers to it afterwards.
        marker.remove();
    }
}
