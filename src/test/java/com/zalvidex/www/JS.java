/*
 * Test helper that builds a bridge from React packages on the Robolectric application, calls
 * native methods by module and method name with JSON arguments, and checks the recorded answers.
 */
package com.zalvidex.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Calls modules as JavaScript does, through the bridge, and reads their answers. */
public final class JS {
    public static CatalystInstance bridge(ReactPackage... packages) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.getCatalystInstance().addPackages(Arrays.asList(packages));
        return context.getCatalystInstance();
    }

    /** The call's answers once the main looper has run what is due. */
    public static List<String> call(CatalystInstance bridge, String module, String method, String args) throws Exception {
        List<String> answers = bridge.callNativeMethod(module, method, args);
        // Idling the main looper lets work the method posted to the main thread run before the
        // answers are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** The one answer, which must be of the given kind ("resolve", "reject", "callback"). */
    public static String answer(List<String> answers, String kind) {
        // Each answer is its kind, a space, then a payload: the answer resolve {"a":1} yields
        // {"a":1}; zero or several answers fail the check.
        if (answers.size() != 1 || !answers.get(0).startsWith(kind + " ")) {
            throw new AssertionError("expected one " + kind + ", got " + answers);
        }
        return answers.get(0).substring(kind.length() + 1);
    }

    /**
     * Parses the payload of the single resolve answer as a JSON object.
     */
    public static JSONObject resolved(List<String> answers) throws Exception {
        return new JSONObject(answer(answers, "resolve"));
    }
}
