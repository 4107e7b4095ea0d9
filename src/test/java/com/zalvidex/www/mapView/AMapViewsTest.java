/*
 * Drives the AMapView and AMapLocation view managers from AMapPackage through a
 * ReactApplicationContext whose catalyst instance records emitted events as strings. Each view is
 * made through its manager, tagged 7, given props parsed from relaxed JSON, then measured, laid
 * out and drawn at full screen size so the map loads and reports onMapReady. Commands are looked
 * up by name in the manager's command map, after which the main looper is advanced two seconds.
 * Events are read back from the shared list with the view prefix removed and double quotes turned
 * to single for compact comparisons.
 */
package com.zalvidex.www.mapView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.zalvidex.www.mapLocationView.AMapLocationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * 360x640 dp at xxhdpi (3x) is 1080x1920 px, matching the sizes used in draw, so pixel 540,960 is
 * the screen centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AMapViewsTest {
    private final ReactApplicationContext app = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    /**
     * This is the instance's live list, so it grows as views emit, and events() reads it after
     * each action.
     */
    private final List<String> events = app.getCatalystInstance().getEvents();
    private Activity activity;

    @Before
    public void setUp() {
        // manager() searches only the view managers of added packages, so the package is added
        // before any lookup.
        app.getCatalystInstance().addPackages(Collections.singletonList(new AMapPackage()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the context a current activity; a later onHostResume in a test is what re-applies
        // the last region.
        app.onHostResume(activity);
    }

    /**
     * A linear search by getName; an unknown name throws AssertionError carrying the name, which
     * fails the test.
     */
    private ViewGroupManager manager(String name) {
        for (ViewManager manager : app.getCatalystInstance().getViewManagers()) {
            if (manager.getName().equals(name)) {
                return (ViewGroupManager) manager;
            }
        }
        throw new AssertionError(name);
    }

    private View create(String name, String props) throws Exception {
        View view = manager(name).createView(new ThemedReactContext(app, activity));
        // The id 7 is the tag in the "receiveEvent 7 " prefix that events() strips.
        view.setId(7);
        set(name, view, props);
        return view;
    }

    private void set(String manager, View view, String props) throws Exception {
        // org.json accepts unquoted keys and single quotes, so props can be written like JS object
        // literals.
        manager(manager).updateProperties(view, (ReadableMap) Arguments.fromJson(new JSONObject(props)));
    }

    private void draw(View map) {
        // EXACTLY | size equals makeMeasureSpec(size, EXACTLY), because the size fits in the low
        // bits.
        map.measure(View.MeasureSpec.EXACTLY | 1080, View.MeasureSpec.EXACTLY | 1920);
        map.layout(0, 0, 1080, 1920);
        map.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Bounded wait: geocoding runs on its own thread.
    private String events(int count) throws Exception {
        // Waits at most 50 times 100 ms (5 s) and then returns what it has, so an equality check
        // fails showing the actual list.
        for (int i = 0; i < 50 && events.size() < count; i++) {
            Thread.sleep(100);
        }
        return events.toString().replace("receiveEvent 7 ", "").replace('"', '\'');
    }

    private void command(String manager, View view, String name, String args) throws Exception {
        ViewGroupManager m = manager(manager);
        // An unknown command name gives null here, and the unboxing then throws.
        m.receiveCommand(view, (Integer) m.getCommandsMap().get(name), (ReadableArray) Arguments.fromJson(new JSONArray(args)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertCamera(AMap map, String expected) {
        CameraPosition camera = map.getCameraPosition();
        // The camera is formatted as lat,lon to 4 decimals plus zoom to 0 decimals. startsWith
        // lets expected leave out the zoom: "31.2397,121.4998" matches whatever zoom follows.
        assertTrue(String.format("%.4f,%.4f %.0f", camera.target.latitude, camera.target.longitude, camera.zoom).startsWith(expected));
    }

    @Test
    public void mapViewMarkersEventsAndRegions() throws Exception {
        ViewGroupManager manager = manager("AMapView");
        AMapView view = (AMapView) create("AMapView", "{}");
        // Nothing is emitted before the view is drawn; onMapReady comes only after the draw pass.
        assertTrue(events.isEmpty());
        draw(view);
        assertEquals("[onMapReady {}]", events(1));

        // A child that is not a marker keeps its index.
        manager.addView(view, new View(activity), 0);
        View marker = create("AMapMarker", "{coordinate: {latitude: 30.3, longitude: 120.17}}");
        manager.addView(view, marker, 1);
        // With the marker at index 1, the map shows exactly that marker's feature, and the plain
        // view at index 0 adds none.
        assertEquals(Collections.singletonList(((AMapMarker) marker).getFeature()), view.map.getMapScreenMarkers());
        manager.removeViewAt(view, 1);
        // Removing index 1 leaves only the plain child and no markers on the map.
        assertEquals(1, manager.getChildCount(view));
        assertTrue(view.map.getMapScreenMarkers().isEmpty());

        // A down and up at the screen centre, 50 ms apart, form a press. The second of idled time
        // lets it reach the map before events(2) waits for onMapReady plus onPress.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 960, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 540, 960, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(events(2).endsWith("onPress {'coordinate':{'latitude':30.315887,'longitude':120.165817},'position':{'x':540,'y':960},'action':'press'}]"));

        // With deltas instead of a zoom, only the centre is checked.
        command("AMapView", view, "moveToRegion", "[{latitude: 31.2397, longitude: 121.4998, latitudeDelta: 0.02, longitudeDelta: 0.02}]");
        assertCamera(view.map, "31.2397,121.4998");
        // Here the zoom is given directly, so the check includes zoom 15.
        command("AMapView", view, "setRegion", "[{latitude: 39.9087, longitude: 116.3975, zoom: 15}]");
        assertCamera(view.map, "39.9087,116.3975 15");
        // Resume re-applies the last region.
        app.onHostResume(activity);
        // The region restored is the one from moveToRegion, not the later setRegion.
        assertCamera(view.map, "31.2397,121.4998");
    }

    @Test
    public void locationViewGeocodesThePointUnderThePixelMarker() throws Exception {
        // Both gestures are turned off in the props before the map has loaded.
        AMapLocationView view = (AMapLocationView) create("AMapLocation", "{scrollEnabled: false, zoomEnabled: false}");
        manager("AMapLocation").addView(view, new View(activity), 0);
        // The marker is placed by pixel at 540,960, the screen centre under these qualifiers.
        manager("AMapLocation").addView(view, create("AMapLocationMarker", "{isPositionInPixel: true, screenCenter: {x: 540, y: 960}}"), 1);
        draw(view);
        // Gestures turned off before the map loaded stay off.
        assertFalse(view.map.getUiSettings().isScrollGesturesEnabled() || view.map.getUiSettings().isZoomGesturesEnabled());
        // The expected three events are onMapReady, then mapDidMoveByUser for the move, then the
        // address looked up for the point under the marker.
        command("AMapLocation", view, "setToRegion", "[{latitude: 30.2833, longitude: 120.167, latitudeDelta: 0.002, longitudeDelta: 0.002}]");
        assertEquals("[onMapReady {}, mapDidMoveByUser {}, mapGetLocationReGeocode "
                + "{'addressProvince':'浙江省','addressCity':'杭州市','addressDistrict':'拱墅区','addressProvinceCode':'','addressCityCode':'0571',"
                + "'addressAdCode':'330105','addressStreet':'朝晖街道','addressDetail':'西湖文化广场','latitude':'30.2833','longitude':'120.167'}]", events(3));

        // Not listening: the stop is not looked up.
        command("AMapLocation", view, "animateToRegion", "[{latitude: 39.9087, longitude: 116.3975, level: 16, isMoveListen: false}]");
        assertCamera(view.map, "39.9087,116.3975 16");
        // Still three events: no reverse geocode was added.
        assertEquals(3, events.size());

        set("AMapLocation", view, "{scrollEnabled: true, zoomEnabled: true}");
        // Setting the props after load turns the gestures back on.
        assertTrue(view.map.getUiSettings().isScrollGesturesEnabled() && view.map.getUiSettings().isZoomGesturesEnabled());
        manager("AMapLocation").removeViewAt(view, 1);
        // Removing the marker leaves only the plain view.
        assertEquals(1, manager("AMapLocation").getChildCount(view));
    }
}
