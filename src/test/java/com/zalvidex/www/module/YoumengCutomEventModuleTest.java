/*
 * Checks that the UmengTool module passes events and page starts and ends to MobclickAgent, by
 * shadowing the agent with one that records each call as a line of text. The bridge calls resolve
 * null on success and reject when a required field is missing. The record then shows which calls
 * reached the agent and with what arguments.
 */
package com.zalvidex.www.module;

import static com.zalvidex.www.JS.answer;
import static com.zalvidex.www.JS.call;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.facebook.react.bridge.CatalystInstance;
import com.umeng.analytics.MobclickAgent;
import com.zalvidex.www.JS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = YoumengCutomEventModuleTest.RecordingMobclickAgent.class)
public class YoumengCutomEventModuleTest {
    /** Records what reaches the Umeng SDK. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static because the shadowed methods are static; the test clears it first, so only its
         * own calls are compared.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
            // Copying into a TreeMap sorts the keys, giving a stable text such as {count=3.0,
            // shop=A}.
            calls.add("event " + eventId + " " + (attributes == null ? null : new TreeMap<>(attributes)) + " " + value);
        }

        @Implementation
        protected static void onPageStart(String page) {
            calls.add("start " + page);
        }

        @Implementation
        protected static void onPageEnd(String page) {
            calls.add("end " + page);
        }
    }

    @Test
    public void umengCallsReachTheSdk() throws Exception {
        RecordingMobclickAgent.calls.clear();
        CatalystInstance bridge = JS.bridge(new YoumengCutomEventPackage());
        List<String> answers = new ArrayList<>();
        // The numeric attribute 3 reaches the agent as "3.0", and number 12 becomes the event's
        // value.
        answers.addAll(call(bridge, "UmengTool", "umengEvent", "[{\"eventId\":\"pay\",\"attributes\":{\"shop\":\"A\",\"count\":3},\"number\":12}]"));
        // Durations go through onEventValue with null attributes and 1500 as the value.
        answers.addAll(call(bridge, "UmengTool", "umengEventDurations", "[{\"eventId\":\"stay\",\"durations\":1500}]"));
        answers.addAll(call(bridge, "UmengTool", "umengBeginPage", "[{\"pageName\":\"Home\"}]"));
        answers.addAll(call(bridge, "UmengTool", "umengEndPage", "[{\"pageName\":\"Home\"}]"));
        assertEquals("[resolve null, resolve null, resolve null, resolve null]", answers.toString());
        // An event without attributes or number is refused, not thrown.
        answer(call(bridge, "UmengTool", "umengEvent", "[{\"eventId\":\"pay\"}]"), "reject");
        answer(call(bridge, "UmengTool", "umengEventDurations", "[{\"eventId\":\"stay\"}]"), "reject");
        // The two refused calls record nothing; only the four good calls appear.
        assertEquals("[event pay {count=3.0, shop=A} 12, event stay null 1500, start Home, end Home]",
                RecordingMobclickAgent.calls.toString());
    }
}
