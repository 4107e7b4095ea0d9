/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Creates and updates one kind of native view; JavaScript finds it by getName(). */
public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** Makes a view, as the host does when JavaScript mounts one. */
    public T createView(ThemedReactContext reactContext) {
        // Only makes the view; React Native's createView also adds event emitters and applies the
        // initial props.
        return createViewInstance(reactContext);
    }

    /** Sets the props JavaScript gives through their @ReactProp setters (boolean and map props). */
    public void updateProperties(T view, ReadableMap props) {
        // React Native follows the update with onAfterUpdateTransaction; nothing does here.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            Object value = method.getParameterTypes()[1] == boolean.class
                    ? (Object) props.getBoolean(prop.name()) : props.getMap(prop.name());
            try {
                method.invoke(this, view, value);
            } catch (Exception e) {
                throw new IllegalStateException(prop.name(), e);
            }
        }
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public void onDropViewInstance(T view) {
    }
}
