/*
 * Starts MainActivity under Robolectric with the oss.endpoint system property aimed at a local
 * OSSServer, then prints the launched component, where its JS bundle comes from and its launch
 * options. It then splits the calls system property into Module.method(args) pieces, sends each to
 * the current CatalystInstance, and pumps the main looper until that call has an answer. Finally
 * it prints every event the bridge recorded.
 */
package com.zalvidex.www;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import oss.server.OSSServer;

import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start on its host: launches MainActivity, prints what came up, then makes each JS call
 * of -Dcalls='Module.method(args);...' (args as in JSON) and prints the answers and events.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Group 1 is the module, group 2 the method, and group 3 everything up to the last closing
     * parenthesis. For example, " Foo.bar(1, ")") " gives Foo, bar and 1, ")". DOTALL lets
     * arguments span lines.
     */
    private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*", Pattern.DOTALL);

    @Test
    public void start() throws Exception {
        // The OSS service stand-in, which the app's OSS endpoint setting points at.
        OSSServer oss = new OSSServer(Files.createTempDirectory("oss").toFile());
        // The property is set before the activity is built, so app code that setup() starts
        // already sees the server's endpoint.
        System.setProperty("oss.endpoint", oss.getEndpoint());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactInstanceManager manager = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
        // This relies on the content view's first child being the ReactRootView that MainActivity
        // installs.
        ReactRootView root = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Started " + activity.getComponentName().flattenToShortString()
                + ", component " + root.getJSModuleName()
                + ", bundle " + (manager.getJSBundleFile() == null ? "APK assets" : manager.getJSBundleFile())
                + ", launch options " + (root.getAppProperties() == null ? null : Arguments.fromBundle(root.getAppProperties())));
        // This needs the React context that setup() created; the bridge it gives also collects the
        // events printed at the end.
        CatalystInstance bridge = manager.getCurrentReactContext().getCatalystInstance();
        String calls = System.getProperty("calls", "");
        // Splits only at a semicolon that is followed by another Module.method(, so a semicolon
        // inside a string argument stays put. An empty property yields one empty piece, which
        // fails the pattern and is skipped.
        for (String text : calls.split(";(?=\\s*\\w+\\.\\w+\\()")) {
            Matcher call = CALL.matcher(text);
            if (!call.matches()) {
                continue;
            }
            // Wrapping the text in brackets turns it into the JSON argument array, so 1, "x"
            // becomes [1, "x"].
            List<String> answers = bridge.callNativeMethod(call.group(1), call.group(2), "[" + call.group(3) + "]");
            // Asynchronous methods answer later: this polls up to 100 times 50 ms (about 5 s),
            // idling the main looper each round. After that it prints whatever is there, possibly
            // an empty list.
            for (int i = 0; i < 100 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            System.out.println(call.group(1) + "." + call.group(2) + " answered " + answers);
        }
        // One last idle runs work posted after the final answer, so late events are printed too.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Events: " + bridge.getEvents());
    }
}
