/*
 * Robolectric tests of start-up and push handling, driven through MainActivity, PopupPushActivity
 * and PushMessageReceiver. They check the started service, the root component, the native modules
 * and view managers, and which JS bundle file is chosen by the stored bundle version. They also
 * check how a push reaches JavaScript: as launch properties when the app is not running, or as a
 * receivedPush event when it is.
 */
package com.zalvidex.www;

import static com.zalvidex.www.JS.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.zalvidex.www.module.OSSModuleTest;
import com.zalvidex.www.service.KeepLiveService;
import com.zalvidex.www.util.UserPreferencesUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests cast it to MainApplication to reach the React instance manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs once before all tests of the class, not before each.
     */
    @BeforeClass
    public static void ossServer() throws Exception {
        OSSModuleTest.objects();
    }

    private ReactInstanceManager manager() {
        return ((MainApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * The React root view is the first child of the content view; null means no launch properties
     * were passed.
     */
    private Bundle launchOptions(MainActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return ((ReactRootView) content.getChildAt(0)).getAppProperties();
    }

    @Test
    public void startLoadsJiPeiWithEveryModuleAndTheSplash() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // getNextStartedService yields the earliest service start not yet read, so KeepLiveService
        // must be started before any other service.
        assertEquals(KeepLiveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("JiPei", ((ReactRootView) content.getChildAt(0)).getJSModuleName());
        CatalystInstance bridge = manager().getCurrentReactContext().getCatalystInstance();
        List<String> names = new ArrayList<>();
        for (NativeModule module : bridge.getNativeModules()) {
            names.add(module.getName());
        }
        // Sorting makes the assertion independent of registration order.
        Collections.sort(names);
        assertEquals("[AMapModule, AppInfo, ExitApp, NotificationModule, OSSModule, PayTool, PhotoTool, "
                + "SecretKeyProvider, SplashScreen, UmengTool, UpdateModule]", names.toString());
        assertEquals(4, bridge.getViewManagers().size());

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        call(bridge, "SplashScreen", "hide", "[]");
        assertFalse(splash.isShowing());

        // exitApp must both finish the activity and kill the current process, which ShadowProcess
        // records instead of dying.
        call(bridge, "ExitApp", "exitApp", "[]");
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private File downloadedBundle() throws Exception {
        File bundle = new File(app.getFilesDir(), "bundle/index.android.bundle");
        bundle.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, which fails the test.
        assertTrue(bundle.createNewFile());
        return bundle;
    }

    /**
     * With a downloaded bundle but no stored version, the bundle file stays null, meaning the
     * bundle from the APK is used, and the current version reads 300.
     */
    @Test
    public void bundleOfVersion300IsTheApks() throws Exception {
        downloadedBundle();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(manager().getJSBundleFile());
        assertEquals(300, UserPreferencesUtil.getCurrentJsVersion());
    }

    @Test
    public void downloadedBundleAbove300IsLoaded() throws Exception {
        File bundle = downloadedBundle();
        // Version 301 is above 300, so the downloaded file must become the bundle.
        UserPreferencesUtil.setJsBundleVersion(301);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(bundle.getPath(), manager().getJSBundleFile());
        assertEquals(301, UserPreferencesUtil.getCurrentJsVersion());
    }

    private Intent push() {
        Bundle extras = new Bundle();
        extras.putString("type", "a");
        extras.putString("n", "7");
        extras.putString("params", "{\"id\":\"7\"}");
        // Title T, summary S and an extras map whose params value is a JSON string, which the
        // tests expect parsed into a nested bundle or object.
        return new Intent(app, PopupPushActivity.class)
                .putExtra(AndroidPopupActivity.EXTRA_TITLE, "T")
                .putExtra(AndroidPopupActivity.EXTRA_SUMMARY, "S")
                .putExtra(AndroidPopupActivity.EXTRA_MAP, extras);
    }

    @Test
    public void pushTappedWhileNotRunningIsTheNextLaunchsPushInfo() throws Exception {
        // The first launch, with no push pending, must pass no launch options.
        assertNull(launchOptions(Robolectric.buildActivity(MainActivity.class).setup().get()));

        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, push()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());

        // The next launch must carry the push as pushInfo, with appState background.
        Bundle pushInfo = launchOptions(Robolectric.buildActivity(MainActivity.class).setup().get()).getBundle("pushInfo");
        assertEquals("T", pushInfo.getString("title"));
        assertEquals("S", pushInfo.getString("summary"));
        assertEquals("a", pushInfo.getString("type"));
        assertEquals("7", pushInfo.getString("n"));
        assertEquals("7", pushInfo.getBundle("params").getString("id"));
        assertEquals("background", pushInfo.getString("appState"));
        // Concatenating the three values gives "" only if each is empty, so the stored push must
        // have been cleared.
        assertEquals("", UserPreferencesUtil.getNotificationTitle() + UserPreferencesUtil.getNotificationSummary()
                + UserPreferencesUtil.getNotificationExtraMap());
    }

    @Test
    public void pushTappedWhileRunningIsSentToJavaScript() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // A task whose base activity is MainActivity makes the app appear to be running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, push()).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
        List<String> events = manager().getCurrentReactContext().getCatalystInstance().getEvents();
        assertEquals(1, events.size());
        // Events are recorded as emit, the event name, then a JSON payload.
        JSONObject push = new JSONObject(events.get(0).substring("emit receivedPush ".length()));
        assertEquals("T", push.getString("title"));
        // In the event the summary is sent as body, and a push opened while running has appState
        // inactive.
        assertEquals("S", push.getString("body"));
        assertEquals("7", push.getString("n"));
        assertEquals("7", push.getJSONObject("params").getString("id"));
        assertEquals("inactive", push.getString("appState"));
        assertEquals("", UserPreferencesUtil.getNotificationTitle());
    }

    @Test
    public void pushArrivingWhileOpenIsSentToJavaScript() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> events = manager().getCurrentReactContext().getCatalystInstance().getEvents();
        // Broadcasting straight to PushMessageReceiver stands for a push arriving while open;
        // idling runs the posted work.
        app.sendBroadcast(push().setClass(app, PushMessageReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        JSONObject push = new JSONObject(events.get(0).substring("emit receivedPush ".length()));
        assertEquals("a", push.getString("type"));
        assertEquals("7", push.getJSONObject("params").getString("id"));
        assertEquals("active", push.getString("appState"));

        Intent noExtras = push().setClass(app, PushMessageReceiver.class);
        // Without the extras map the receiver must emit nothing, so the count stays at one.
        noExtras.removeExtra(AndroidPopupActivity.EXTRA_MAP);
        app.sendBroadcast(noExtras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void pushRegistrationSetsTheNotificationStyle() {
        // Idling lets start-up work finish before notification style 1 is read; its status-bar
        // icon must be the launcher icon.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.ic_launcher, CustomNotificationBuilder.getInstance().getCustomNotification(1).getStatusBarDrawable());
    }
}
