/*
 * Checks NotificationModule: reading the notification setting, opening its page, binding and
 * unbinding a push account, and forwarding received pushes as receivedPush events. The tests share
 * one ReactApplicationContext and its catalyst instance. The setting page's promise is settled
 * only by an activity result with request code 456. Pushes are sent through the module's static
 * methods, so that test adds no package at all.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static com.zalvidex.www.JS.resolved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.zalvidex.www.JS;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final CatalystInstance bridge = context.getCatalystInstance();

    /**
     * Sets what the NotificationManager shadow reports, so the value that resolves can be switched
     * mid-test.
     */
    private void setEnabled(boolean enabled) {
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    @Test
    public void checksAndOpensTheNotificationSetting() throws Exception {
        bridge.addPackages(Collections.singletonList(new NotificationPackage()));
        setEnabled(false);
        // The check resolves with the flag rather than rejecting when notifications are off.
        assertFalse(resolved(call(bridge, "NotificationModule", "checkNotificationEnabled", "[]")).getBoolean("isNotificationEnabled"));
        // With no current activity, the page cannot be opened and the call rejects at once.
        assertEquals("[reject ACTIVITY_NOT_EXIST Activity doesn't exist]",
                call(bridge, "NotificationModule", "gotoNotificationSetting", "[]").toString());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        List<String> answers = call(bridge, "NotificationModule", "gotoNotificationSetting", "[]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(456, started.requestCode);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.intent.getAction());
        assertEquals("package:com.zalvidex.www", started.intent.getDataString());
        // A result with another request code (455) is ignored and leaves the promise open.
        context.onActivityResult(activity, 455, Activity.RESULT_CANCELED, null);
        assertTrue(answers.isEmpty());
        setEnabled(true);
        context.onActivityResult(activity, 456, Activity.RESULT_CANCELED, null);
        // The state is read when the result arrives, so enabling it just before yields true.
        assertTrue(resolved(answers).getBoolean("isNotificationEnabled"));
        context.onActivityResult(activity, 456, Activity.RESULT_CANCELED, null);
        // A second result adds no answer; the pending promise is used only once.
        assertEquals(1, answers.size());
    }

    @Test
    public void bindsAndUnbindsThePushAccount() throws Exception {
        // The push service is initialised before the package is added and any bind is made.
        PushServiceFactory.init(app);
        bridge.addPackages(Collections.singletonList(new NotificationPackage()));
        // Only an empty account rejects; the blank one below resolves with isBindSuccess false.
        assertEquals("[reject ACCOUNT_NULL bind account is null]",
                call(bridge, "NotificationModule", "bindNotificationAccount", "[\"\"]").toString());
        // Unbinding with nothing bound resolves false rather than rejecting.
        assertFalse(resolved(call(bridge, "NotificationModule", "unbindNotificationAccount", "[]")).getBoolean("isUnbindSuccess"));
        assertFalse(resolved(call(bridge, "NotificationModule", "bindNotificationAccount", "[\"  \"]")).getBoolean("isBindSuccess"));
        assertTrue(resolved(call(bridge, "NotificationModule", "bindNotificationAccount", "[\"u42\"]")).getBoolean("isBindSuccess"));
        assertTrue(resolved(call(bridge, "NotificationModule", "unbindNotificationAccount", "[]")).getBoolean("isUnbindSuccess"));
        assertFalse(resolved(call(bridge, "NotificationModule", "unbindNotificationAccount", "[]")).getBoolean("isUnbindSuccess"));

        // Two unbinds before the push service answers: each gets its own answer.
        call(bridge, "NotificationModule", "bindNotificationAccount", "[\"u42\"]");
        // The first unbind is sent without waiting, so both unbinds are pending together; only the
        // first finds the account still bound.
        List<String> first = bridge.callNativeMethod("NotificationModule", "unbindNotificationAccount", "[]");
        List<String> second = call(bridge, "NotificationModule", "unbindNotificationAccount", "[]");
        assertTrue(resolved(first).getBoolean("isUnbindSuccess"));
        assertFalse(resolved(second).getBoolean("isUnbindSuccess"));
    }

    @Test
    public void sendsReceivedPushesToJavaScript() throws Exception {
        // The extras are a JSON string whose params field is itself a JSON string; the module
        // parses it into an object.
        NotificationModule.sendEventInActive(context, "receivedPush", "Hi", "Order sent",
                "{\"type\":\"order\",\"appState\":\"x\",\"params\":\"{\\\"id\\\":\\\"7\\\"}\"}");
        NotificationModule.sendEventInApp(context, "receivedPush", "Hi", "Order sent",
                Collections.singletonMap("params", "{\"id\":\"8\"}"));
        // Empty extras, an empty title or an empty map emit nothing, so only two events are
        // recorded.
        NotificationModule.sendEventInActive(context, "receivedPush", "Hi", "Order sent", "");
        NotificationModule.sendEventInActive(context, "receivedPush", "", "Order sent", "{}");
        NotificationModule.sendEventInApp(context, "receivedPush", "Hi", "Order sent", Collections.emptyMap());
        List<String> events = bridge.getEvents();
        assertEquals(2, events.size());
        // Each recorded event is "emit <name> <json>", so the prefix is cut off before parsing.
        JSONObject inactive = new JSONObject(events.get(0).substring("emit receivedPush ".length()));
        // appState comes out as inactive even though the extras carried "x".
        assertEquals("Hi|Order sent|order|inactive|7", String.join("|", inactive.getString("title"),
                inactive.getString("body"), inactive.getString("type"), inactive.getString("appState"),
                inactive.getJSONObject("params").getString("id")));
        JSONObject active = new JSONObject(events.get(1).substring("emit receivedPush ".length()));
        // sendEventInApp marks its event active.
        assertEquals("active", active.getString("appState"));
        assertEquals("8", active.getJSONObject("params").getString("id"));
    }
}
