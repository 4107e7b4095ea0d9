/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    /** A context over the application, with its own CatalystInstance for the packages' modules. */
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
        // React Native's instance manager attaches the bridge later instead.
        initializeWithInstance(new CatalystInstance(this));
    }
}
