/*
 * Base class for React views that draw on an AMap: subclasses put an object on the map, return it
 * from getFeature and take it off again.
 */
package com.zalvidex.www.mapView;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class AMapFeature extends ReactViewGroup {

    public AMapFeature(Context context) {
        super(context);
    }

    public abstract void addToMap(AMap map);

    public abstract Object getFeature();

    public abstract void removeFromMap(AMap map);
}
