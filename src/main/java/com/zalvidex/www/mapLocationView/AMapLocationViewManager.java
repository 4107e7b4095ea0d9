/*
 * Registers the AMapLocation view with React Native. It creates each AMapLocationView with a fixed
 * start camera and maps the setToRegion and animateToRegion commands to view calls. It hands child
 * add, count, lookup and removal to the view's feature list, exposes the scrollEnabled and
 * zoomEnabled props and declares the direct events the views emit. Views call pushEvent for
 * per-view events, while errors go out as a global onError device event.
 */
package com.zalvidex.www.mapLocationView;

import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapException;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.MapsInitializer;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class AMapLocationViewManager extends ViewGroupManager<AMapLocationView> {

    public static final String REACT_CLASS = "AMapLocation";
    public static final int SET_TO_REGION = 1;
    public static final int MOVE_TO_REGION = 2;

    private final Map<String, Integer> MAP_TYPES = MapBuilder.of(
            "standard", AMap.MAP_TYPE_NORMAL,
            "satellite", AMap.MAP_TYPE_SATELLITE
    );
    /**
     * initLat, initLng and initZoomLeve give every new view the same start camera, at zoom 14.
     */
    private final Double initLat = 30.276818;
    private final Double initLng = 120.163733;
    private final float initZoomLeve = 14;
    /**
     * Holds the context of the most recently created view; emitMapError sends through it.
     */
    private ReactContext reactContext;


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected AMapLocationView createViewInstance(ThemedReactContext context) {
        reactContext = context;
        AMapOptions aMapOptions = new AMapOptions();
        // The camera is centred on the start point with tilt 0 and bearing 0.
        aMapOptions.camera(new CameraPosition(new LatLng(initLat, initLng), initZoomLeve, 0, 0));
        AMapLocationView view = new AMapLocationView(context, this, aMapOptions);

        // 放开主线程的StrictMode限制
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The thread policy applies to the calling thread from here on, not just to this view.
        StrictMode.setThreadPolicy(policy);

        try {
            MapsInitializer.initialize(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            //抛出错误
            emitMapError("AMap initialize error", "amap_init_error");
        }
        return view;
    }

    @Override
    public void onDropViewInstance(AMapLocationView view) {
        // Releases the map, the geocoding thread and the lifecycle hook when React drops the view.
        view.doDestroy();
        super.onDropViewInstance(view);
    }


    @Override
    public void receiveCommand(AMapLocationView view, int commandId, @Nullable ReadableArray args) {
        Log.d("spy", "receiveCommand：" + commandId);
        switch (commandId) {
            case SET_TO_REGION://todo region双向绑定
                Log.d("spy", "接到设置范围命令");
                try {
                    // latitude and longitude are required keys, while missing deltas count as 0.
                    ReadableMap region = args.getMap(0);

                    Double lng = region.getDouble("longitude");
                    Double lat = region.getDouble("latitude");
                    Double lngDelta = region.hasKey("longitudeDelta") ? region.getDouble("longitudeDelta") : 0;
                    Double latDelta = region.hasKey("latitudeDelta") ? region.getDouble("latitudeDelta") : 0;
                    // The bounds surround the centre by half of each delta. For example, latitude
                    // 30 with latitudeDelta 0.2 gives south 29.9 and north 30.1; with both deltas
                    // 0 the bounds shrink to a single point.
                    LatLngBounds bounds = new LatLngBounds(
                            new LatLng(lat - latDelta / 2, lng - lngDelta / 2),
                            new LatLng(lat + latDelta / 2, lng + lngDelta / 2));
                    view.setToRegion(bounds);

                } catch (AMapException e) {
                    e.printStackTrace();
                    emitMapError("AMap set region error", "amap_set_region_error");
                }
                break;
            case MOVE_TO_REGION://todo region双向绑定
                Log.d("spy", "接到移动范围命令");
                // isMoveListen, latitude, longitude and level are all read as required keys.
                ReadableMap currentLocation = args.getMap(0);
                boolean isMoveListen = currentLocation.getBoolean("isMoveListen");
                Double latitude = currentLocation.getDouble("latitude");
                Double longitude = currentLocation.getDouble("longitude");
                // Level is read as an int and widened to the float zoom that moveToRegion takes,
                // so fractional zoom levels from JavaScript are not kept.
                int level = currentLocation.getInt("level");

                view.moveToRegion(latitude,longitude,level,isMoveListen);
                break;
        }
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        // The JavaScript name animateToRegion maps to MOVE_TO_REGION, which animates the camera;
        // setToRegion moves it at once.
        return MapBuilder.of(
                "setToRegion", SET_TO_REGION,
                "animateToRegion", MOVE_TO_REGION
        );
    }

    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event is registered under its own name, and pushEvent can only reach JavaScript
        // handlers for names listed here.
        Map map = MapBuilder.of(
                "onPress", MapBuilder.of("registrationName", "onPress"),
                "onMapReady", MapBuilder.of("registrationName", "onMapReady"),
                "mapDidMoveByUser", MapBuilder.of("registrationName", "mapDidMoveByUser"),
                "mapGetLocationReGeocode", MapBuilder.of("registrationName", "mapGetLocationReGeocode")
        );
        return map;
    }

    @Override
    public void addView(AMapLocationView parent, View child, int index) {
        // Children go to the view's feature list rather than the MapView's own children, so the
        // count, lookup and removal below must use that list too.
        parent.addFeature(child, index);
    }

    @Override
    public int getChildCount(AMapLocationView view) {
        return view.getFeatureCount();
    }

    @Override
    public View getChildAt(AMapLocationView view, int index) {
        return view.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(AMapLocationView parent, int index) {
        parent.removeFeatureAt(index);
    }


    //todo 继续封装地图控件
    @ReactProp(name = "scrollEnabled", defaultBoolean = true)
    public void setScrollEnabled(AMapLocationView view, boolean value) {
        view.setScrollEnable(value);
    }

    @ReactProp(name = "zoomEnabled", defaultBoolean = true)
    public void setZoomEnabled(AMapLocationView view, boolean value) {
        view.setZoomEnable(value);
    }

    // Helper
    public void pushEvent(View view, String name, WritableMap data) {
        // Events go to the view's id, so each reaches only that view's handler in JavaScript.
        ReactContext reactContext = (ReactContext) view.getContext();
        reactContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(view.getId(), name, data);
    }

    private void emitMapError(String message, String type) {
        WritableMap error = Arguments.createMap();
        error.putString("message", message);
        error.putString("type", type);
        // Sent as a device-wide onError event through the stored context, not to a particular
        // view.
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("onError", error);
    }

}
