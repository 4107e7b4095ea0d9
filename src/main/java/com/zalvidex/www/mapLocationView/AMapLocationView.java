/*
 * A React Native map view on AMap's 2D MapView that reports the address under a fixed screen point
 * after camera moves. The manager feeds React children through addFeature and removeFeatureAt;
 * marker children are placed on the map, and one flagged as pixel-positioned sets the screen point
 * to watch. When the map loads, onMapLoaded applies UI settings, emits onMapReady, attaches camera
 * and touch listeners and ties the view to the host lifecycle. Each finished camera move with a
 * watched point posts mapDidMoveByUser, reverse-geocodes on a single background thread and posts
 * mapGetLocationReGeocode with address fields or an error. doDestroy unhooks the lifecycle
 * listener, stops the executor and destroys the map.
 */
package com.zalvidex.www.mapLocationView;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.StreetNumber;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AMapLocationView extends MapView implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener {
    public AMap map;
    /**
     * Every React child in React's order, markers and non-markers alike, so the manager's child
     * indices address this list.
     */
    private final List<View> features = new ArrayList<>();
    /**
     * Links each AMap Marker back to the React marker view that created it; filled in addFeature
     * and cleared in removeFeatureAt.
     */
    private final Map<Marker, AMapLocationMarker> markerMap = new HashMap<>();
    private Marker centerMarker = null;//中心marker
    /**
     * screenCenterX and screenCenterY are the pixel point whose location is geocoded; both stay 0
     * until a pixel-positioned marker sets them, and onCameraChangeFinish does nothing while
     * either is 0.
     */
    private int screenCenterX = 0;
    private int screenCenterY = 0;
    /**
     * zoomEnabled and scrollEnabled keep the last prop values so setMapOptions can apply them
     * again once the map has loaded.
     */
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    /**
     * Created in onMapLoaded, so it is null before the map finishes loading.
     */
    private GeocodeSearch geocoderSearch = null;
    private ThemedReactContext context = null;
    private LifecycleEventListener lifecycleListener;
    private AMapLocationViewManager manager;
    /**
     * Created lazily on the first geocode. A single thread runs lookups one at a time, in the
     * order camera moves finish.
     */
    private ExecutorService mExecutorService;


    public AMapLocationView(ThemedReactContext context, AMapLocationViewManager manager, AMapOptions mapOptions) {
        super(context, mapOptions);
        Log.d("spy", "Location构造");
        this.manager = manager;
        this.context = context;
        // AMap's MapView must get onCreate before its map is used; null means there is no saved
        // state to restore.
        super.onCreate(null);
        // When getMap returns null, map stays null and no load callback is registered.
        if (getMap() != null) {
            map = getMap();
            map.setOnMapLoadedListener(this);
        }
    }

    //=====================AMap.OnMapLoadedListener实现方法==================================
    @Override
    public void onMapLoaded() {
        Log.i("spy", "Location地图加载完毕");
        // This runs on map load and applies the zoom and scroll gestures the props last set.
        setMapOptions();
        // Sent with an empty map, so JavaScript learns only that the map is ready.
        manager.pushEvent(this, "onMapReady", new WritableNativeMap());
        if (this.map != null) {
            // Camera listening starts on at load, so the first finished move can already be
            // geocoded.
            setMoveListener(true);
            map.setOnMapTouchListener(this);
            geocoderSearch = new GeocodeSearch(context);
        }
        // Resume and pause lock on the view, the same monitor doDestroy holds, so neither runs
        // while the map is being destroyed.
        lifecycleListener = new LifecycleEventListener() {
            @Override
            public void onHostResume() {
                synchronized (AMapLocationView.this) {
                    AMapLocationView.this.onResume();
                }
            }

            @Override
            public void onHostPause() {
                synchronized (AMapLocationView.this) {
                    AMapLocationView.this.onPause();
                }
            }

            @Override
            public void onHostDestroy() {
                // onHostDestroy leads to doDestroy, which also removes this listener from the
                // context.
                System.out.println("onDestroy");
                //真正的释放地图资源在 doDestroy
                AMapLocationView.this.doDestroy();
            }
        };
        ((ThemedReactContext) this.getContext()).addLifecycleEventListener(lifecycleListener);
    }

    //=====================AMap.OnCameraChangeListener实现方法==================================
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Only runs with a watched point, for example a marker fixed at pixel (540, 960): after
        // the move, the location under that pixel is looked up.
        if (screenCenterX > 0 && screenCenterY > 0) {
            if (manager != null) {
                WritableMap writableMap = Arguments.createMap();
                // Sent with no payload for every finished move that reaches this listener.
                manager.pushEvent(this, "mapDidMoveByUser", writableMap);
            }
            Projection projection = this.map.getProjection();
            // The location is read on this thread at the end of this move and captured as final,
            // so the task geocodes this move's point even if the camera moves again.
            final LatLng latLng = projection.fromScreenLocation(new Point(screenCenterX, screenCenterY));
            Log.d("spy", "lat:" + latLng.latitude + " ,lon:" + latLng.longitude);
            Log.d("spy", "screenCenterX:" + screenCenterX + " ,screenCenterY:" + screenCenterY);
            if (mExecutorService == null) {
                mExecutorService = Executors.newSingleThreadExecutor();
            }
            // GeocodeSearch.getFromLocation blocks until the lookup returns, so it runs off the
            // calling thread.
            mExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    WritableMap writableMap = Arguments.createMap();
                    try {
                        // Searches within 200 metres of the point, with coordinates given in
                        // AMap's own system.
                        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
                        RegeocodeAddress regeocodeAddress = geocoderSearch.getFromLocation(query);

                        Log.d("spy", "formatAddress:" + regeocodeAddress.getFormatAddress());
                        String addressProvince = regeocodeAddress.getProvince();
                        String addressCity = regeocodeAddress.getCity();
                        String addressDistrict = regeocodeAddress.getDistrict();
                        // The province code is always sent as an empty string.
                        String addressProvinceCode = "";
                        String addressCityCode = regeocodeAddress.getCityCode();
                        String addressAdCode = regeocodeAddress.getAdCode();
                        String addressStreet;
                        String addressDetail;
                        StreetNumber streetNumber = regeocodeAddress.getStreetNumber();
                        // Latitude and longitude come from the street number's point or, where
                        // there is none, from the map point that was queried.
                        boolean hasStreetPoint = streetNumber != null && streetNumber.getLatLonPoint() != null;
                        String latitude = String.valueOf(hasStreetPoint ? streetNumber.getLatLonPoint().getLatitude() : latLng.latitude);
                        String longitude = String.valueOf(hasStreetPoint ? streetNumber.getLatLonPoint().getLongitude() : latLng.longitude);
                        String township = regeocodeAddress.getTownship();
                        String building = regeocodeAddress.getBuilding();
                        String neighborhood = regeocodeAddress.getNeighborhood();
                        if (township != null && township.length() > 0 && ((building != null && building.length() > 0) || (neighborhood != null && neighborhood.length() > 0))) {//街道号 路(hao) 大厦(building)   小区(neighborhood)
                            // Township plus a building or neighborhood wins. For example, township
                            // "A", empty building and neighborhood "B" give street "A" and detail
                            // "B"; a non-empty building is preferred over the neighborhood.
                            addressStreet = township;
                            if (building != null && building.length() > 0) {
                                addressDetail = building;
                            } else {
                                addressDetail = neighborhood;
                            }
                        } else if (regeocodeAddress.getPois() != null && !regeocodeAddress.getPois().isEmpty()) {
                            // Otherwise the first nearby POI gives the street from its snippet and
                            // the detail from its title. Only this branch adds poiDistance.
                            PoiItem poiItem = regeocodeAddress.getPois().get(0);
                            addressStreet = poiItem.getSnippet();
                            addressDetail = poiItem.getTitle();
                            writableMap.putString("poiDistance", String.valueOf(poiItem.getDistance()));
                        } else {
                            // With neither source, township and building are passed on as they
                            // are, which may be empty or null.
                            addressStreet = township;
                            addressDetail = building;
                        }
                        writableMap.putString("addressProvince", addressProvince);
                        writableMap.putString("addressCity", addressCity);
                        writableMap.putString("addressDistrict", addressDistrict);
                        writableMap.putString("addressProvinceCode", addressProvinceCode);
                        writableMap.putString("addressCityCode", addressCityCode);
                        writableMap.putString("addressAdCode", addressAdCode);
                        writableMap.putString("addressStreet", addressStreet);
                        writableMap.putString("addressDetail", addressDetail);
                        writableMap.putString("latitude", latitude);
                        writableMap.putString("longitude", longitude);
                    } catch (AMapException e) {
                        // The address keys are written only after the branch, so a failure during
                        // the lookup sends an event that carries only error.
                        writableMap.putString("error", e.getErrorMessage());
                    } catch (Exception e) {
                        writableMap.putString("error", "获取位置信息失败");
                    }
                    // The geocode event is sent whether the lookup succeeded or failed.
                    if (manager != null) {
                        manager.pushEvent(AMapLocationView.this, "mapGetLocationReGeocode", writableMap);
                    }
                }
            });
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch reattaches the camera listener, which undoes a moveToRegion call made with
        // isMoveListen false.
        setMoveListener(true);
    }


    public void setToRegion(LatLngBounds bounds) {
        if (bounds == null) {
            return;
        }
        Log.d("spy", "移动区域");
        // Jumps without animation to fit the bounds, keeping 100 pixels of padding at the edges.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
        map.moveCamera(cameraUpdate);
    }

    public void moveToRegion(Double latitude, Double longitude, float level, boolean isMoveListen) {
        // Passing false detaches the camera listener, so the end of this animation is neither
        // reported nor geocoded until the next touch.
        setMoveListener(isMoveListen);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), level);
        map.animateCamera(cameraUpdate);
    }

    public void setZoomEnable(boolean enable){
        // Stored as well as applied, so setMapOptions keeps this value when the map finishes
        // loading.
        zoomEnabled = enable;
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomGesturesEnabled(enable);
    }

    public void addFeature(View child, int index) {
        Log.i("spy", "Location地图addFeature");
        // Every child keeps its place in features, so indices match React's; only
        // AMapLocationMarker children join the map and markerMap.
        features.add(index, child);
        if (child instanceof AMapLocationMarker) {
            AMapLocationMarker marker = (AMapLocationMarker) child;
            marker.addToMap(map);
            Marker aMapMarker = (Marker) marker.getFeature();
            markerMap.put(aMapMarker, marker);
            // A later pixel-positioned marker replaces an earlier one as the watched point.
            if (marker.getIsPositionInPixel()) {
                centerMarker = aMapMarker;
                screenCenterX = marker.getScreenCenterX();
                screenCenterY = marker.getScreenCenterY();
            }

        }
    }

    public int getFeatureCount() {
        return features.size();
    }

    public View getFeatureAt(int index) {
        return features.get(index);
    }

    public void removeFeatureAt(int index) {
        // An index outside the list throws from List.remove before any map state changes.
        View child = features.remove(index);
        if (child instanceof AMapLocationMarker) {
            AMapLocationFeature feature = (AMapLocationFeature) child;
            feature.removeFromMap(map);
            markerMap.remove(feature.getFeature());
            // Without the pixel-positioned marker there is no point to geocode.
            if (feature.getFeature() == centerMarker) {
                centerMarker = null;
                screenCenterX = 0;
                screenCenterY = 0;
            }
        }
    }

    /**
     * This can be reached both from onHostDestroy and from the manager's onDropViewInstance.
     * Clearing lifecycleListener makes its removal happen once.
     */
    public synchronized void doDestroy() {
        if (this.lifecycleListener != null) {
            ((ThemedReactContext) this.getContext()).removeLifecycleEventListener(lifecycleListener);
            lifecycleListener = null;
        }
        if (mExecutorService != null) {
            // shutdownNow interrupts a lookup that is running and drops queued ones.
            mExecutorService.shutdownNow();
        }
        this.onDestroy();
    }

    private void setMoveListener(boolean setOrNot) {
        if (this.map != null) {
            // true registers this view for camera changes and false clears the listener; both do
            // nothing while map is null.
            if (setOrNot) {
                map.setOnCameraChangeListener(this);
            } else {
                map.setOnCameraChangeListener(null);
            }
        }
    }

    private boolean getScrollEnable() {
        UiSettings uiSettings = map.getUiSettings();
        return uiSettings.isScrollGesturesEnabled();
    }

    public void setScrollEnable(boolean enable) {
        // Stored as well as applied, so setMapOptions keeps this value when the map finishes
        // loading.
        scrollEnabled = enable;
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setScrollGesturesEnabled(enable);
    }

    private void setMapOptions() {
        UiSettings uiSettings = map.getUiSettings();
        // Hides AMap's built-in zoom, scale, compass and my-location controls and the location
        // layer, then applies the stored gesture flags.
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        map.setMyLocationEnabled(false);
        uiSettings.setZoomGesturesEnabled(zoomEnabled);
        uiSettings.setScrollGesturesEnabled(scrollEnabled);     // 设置地图是否可以手势滑动
    }
}
