/*
 * Abstract React view group for items drawn on an AMap map: each subclass adds itself to a map,
 * removes itself, and exposes the underlying map object.
 */
package com.zalvidex.www.mapLocationView;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.facebook.react.views.view.ReactViewGroup;

public abstract class AMapLocationFeature extends ReactViewGroup {
    public AMapLocationFeature(Context context) {
        super(context);
    }
    public abstract void addToMap(AMap map);
    public abstract void removeFromMap(AMap map);
    public abstract Object getFeature();


}
