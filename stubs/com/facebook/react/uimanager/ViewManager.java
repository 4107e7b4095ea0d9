/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.uimanager;

import android.view.View;

/** Creates and updates one kind of native view; JavaScript finds it by getName(). */
public abstract class ViewManager<T extends View> {
    public abstract String getName();
}
