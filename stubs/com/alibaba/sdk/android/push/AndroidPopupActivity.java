/*
 * Stand-in for the Alibaba Cloud push SDK: its service runs on Alibaba's servers, which cannot be
 * reached here. The screen a tapped notification opens: hands the notice its intent carries to
 * onSysNoticeOpened.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    /** Intent extras of a notice: two strings and a Bundle of string values. */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!intent.hasExtra(EXTRA_TITLE)) {
            return;
        }
        onSysNoticeOpened(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_SUMMARY), extraMap(intent));
    }

    /** The notice's extras, as MessageReceiver reads them too. */
    static Map<String, String> extraMap(Intent intent) {
        Map<String, String> extraMap = new HashMap<>();
        Bundle extras = intent.getBundleExtra(EXTRA_MAP);
        if (extras != null) {
            for (String key : extras.keySet()) {
                extraMap.put(key, extras.getString(key));
            }
        }
        return extraMap;
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
