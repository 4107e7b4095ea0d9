/*
 * Wraps the AMap 2D MapView as a React Native view. The constructor starts the map's lifecycle and
 * waits for onMapLoaded, which sets the default camera and UI options, emits onMapReady through
 * the manager, turns taps into onPress events and hooks the host's resume, pause and destroy.
 * Child views arrive through addFeature and removeFeatureAt, which keep the features list in
 * React's child order and put markers on the map or take them off. The last bounds given to
 * moveToRegion or defaultMoveToRegion are kept and re-applied on each host resume, and doDestroy
 * unhooks the listener and destroys the map.
 */
package com.zalvidex.www.mapView;

import android.graphics.Point;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native map hosted as a React view. features keeps every child at React's index, and markerMap
 * maps each Marker back to the view that created it.
 */
public class AMapView extends MapView implements AMap.OnMapLoadedListener {
    //默认中心点
    private final Double initLat = 30.315888;
    private final Double initLng = 120.165817;
    /**
     * Starting zoom level; setMapOptions applies it together with the default center once the map
     * has loaded.
     */
    private final float initZoomLeve = 12;
    public AMap map;

    /**
     * Last non-null bounds passed to moveToRegion or defaultMoveToRegion; it stays null until one
     * of them runs, and onHostResume moves the camera back to it.
     */
    private LatLngBounds mLatLngBounds = null;
    /**
     * Used here only to push events to JavaScript.
     */
    private AMapViewManager manager;
    private final List<View> features = new ArrayList<>();
    /**
     * Keyed by the Marker that AMapMarker.getFeature returns after addToMap; removeFeatureAt drops
     * the entry again.
     */
    private final Map<com.amap.api.maps2d.model.Marker, AMapMarker> markerMap = new HashMap<>();
    /**
     * Created in onMapLoaded, so it is null before the map loads and again after doDestroy.
     */
    private LifecycleEventListener lifecycleListener;

    /**
     * MapView needs its host's lifecycle calls forwarded, so onCreate (with no saved state) and
     * onResume are called here directly. If getMap returns null, map stays null and no load
     * listener is set, so onMapLoaded never runs.
     */
    public AMapView(final ThemedReactContext context, AMapViewManager manager) {
        super(context);
        Log.d("spy","构造");
        this.manager = manager;
        //实例化地图控制器
        super.onCreate(null);
        super.onResume();
        if (getMap() != null) {
            //加载地图
            map = getMap();
            map.setOnMapLoadedListener(this);
        }
    }

    /**
     * Options are applied before onMapReady is pushed, so JavaScript sees the default camera and
     * gestures already in place. The lifecycle listener is registered only here, so host events
     * that arrive before the map loads do not reach the map.
     */
    @Override
    public void onMapLoaded() {
        Log.i("spy","地图加载完毕");
        setMapOptions();
        //返回MapReady事件
        manager.pushEvent(this, "onMapReady", new WritableNativeMap());
        final AMapView view = this;
        //地图点击事件
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick (LatLng point){
                WritableMap event = makeClickEventData(point);
                event.putString("action", "press");
                manager.pushEvent(view, "onPress", event);
            }
        });
        lifecycleListener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                // Locks the view, the same monitor that doDestroy holds, so a resume cannot
                // interleave with destroy; moveToRegion ignores null, so before any bounds were
                // set only onResume runs.
                synchronized (AMapView.this) {
                    moveToRegion(mLatLngBounds);
                    AMapView.this.onResume();
                }
            }
            @Override
            public void onHostPause() {
                synchronized (AMapView.this) {
                    AMapView.this.onPause();
                }
            }
            @Override
            public void onHostDestroy() {
                System.out.println("onDestroy");
                AMapView.this.doDestroy();
            }
        };

        ((ThemedReactContext) getContext()).addLifecycleEventListener(lifecycleListener);
    }

    /**
     * Centers on the default point at zoom 12, hides the zoom buttons, compass, scale bar,
     * my-location button and location dot, and keeps zoom and scroll gestures on.
     */
    private void setMapOptions () {
        setRegion(initLat, initLng, initZoomLeve);
        UiSettings mapUiSettings = map.getUiSettings();
        mapUiSettings.setZoomControlsEnabled(false);
        mapUiSettings.setCompassEnabled(false);
        mapUiSettings.setZoomGesturesEnabled(true);
        mapUiSettings.setScaleControlsEnabled(false);
        mapUiSettings.setMyLocationButtonEnabled(false);
        mapUiSettings.setScrollGesturesEnabled(true);
        map.setMyLocationEnabled(false);// 不显示定位蓝点
    }
    /**
     * 移动地图到指定点
     * @param lat latitude:纬度
     * @param lng longitue:经度
     * @param zoomLeve zoom:比例尺
     */
    public void setRegion (Double lat, Double lng, float zoomLeve){
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomLeve));
    }

    /**
     * 移动地图到指定范围
     * @param boundsDictionary 地图范围
     */
    public void moveToRegion (LatLngBounds boundsDictionary){
        if (boundsDictionary != null) {
            mLatLngBounds = boundsDictionary;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsDictionary, 100);
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * Runs the same steps as moveToRegion, including storing the bounds for the next resume.
     */
    public void defaultMoveToRegion (LatLngBounds boundsDictionary){
        if (boundsDictionary != null) {
            mLatLngBounds = boundsDictionary;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsDictionary, 100);
            map.moveCamera(cameraUpdate);
        }
    }
    /**
     * Creates an event with the supplied position data
     *
     *  @param point The clicked coordinate
     */
    public WritableMap makeClickEventData (LatLng point){
        Log.d("spy","makeClickEventData");
        WritableMap event = new WritableNativeMap();

        WritableMap coordinate = new WritableNativeMap();
        coordinate.putDouble("latitude", point.latitude);
        coordinate.putDouble("longitude", point.longitude);
        event.putMap("coordinate", coordinate);

        Projection projection = map.getProjection();
        Point screenPoint = projection.toScreenLocation(point);

        WritableMap position = new WritableNativeMap();
        position.putDouble("x", screenPoint.x);
        position.putDouble("y", screenPoint.y);
        event.putMap("position", position);

        return event;
    }
    /**
     * setAllGesturesEnabled switches every gesture, not only zooming, so false also turns off the
     * scroll and zoom gestures that setMapOptions enabled.
     */
    public void setScaleEnable (boolean isEnable){
        UiSettings mapUiSettings = map.getUiSettings();
        mapUiSettings.setAllGesturesEnabled(isEnable);
    }

    /**
     * Every child is stored, so indices match React's; only AMapMarker children join the map.
     * index must be between 0 and size, or ArrayList.add throws IndexOutOfBoundsException.
     */
    public void addFeature (View child,int index){
        features.add(index, child);
        if (child instanceof AMapMarker) {
            AMapMarker annotation = (AMapMarker) child;
            annotation.addToMap(map);
            Marker marker = (Marker) annotation.getFeature();
            markerMap.put(marker, annotation);
        }
    }

    /**
     * Counts every stored child, marker or not, in the same order that addFeature used.
     */
    public int getFeatureCount () {
        return features.size();
    }


    public View getFeatureAt (int index){
        return features.get(index);
    }

    /**
     * An index out of range makes ArrayList.remove throw IndexOutOfBoundsException; non-marker
     * children only leave the list.
     */
    public void removeFeatureAt (int index){
        View child = features.remove(index);
        if (child instanceof AMapMarker) {
            AMapFeature feature = (AMapFeature) child;
            feature.removeFromMap(map);
            markerMap.remove(feature.getFeature());
        }
    }

    /**
     * Synchronized with the resume and pause handlers. The listener is removed and nulled first,
     * so a second call skips removal and goes straight to onDestroy.
     */
    public synchronized void doDestroy () {
        if (lifecycleListener != null) {
            ((ThemedReactContext) this.getContext()).removeLifecycleEventListener(lifecycleListener);
            lifecycleListener = null;
        }

        this.onDestroy();
    }
}
