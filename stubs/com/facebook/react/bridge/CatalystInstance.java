/*
 * Stand-in for React Native (com.facebook.react): the served library needs its Android native
 * libraries and a JavaScript engine, which cannot run in this JVM. Only the members this app calls.
 */
package com.facebook.react.bridge;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge between JavaScript and the packages' modules: JavaScript calls a module method by
 * its names with JSON arguments, and what comes back (resolve, reject, callback) and every
 * event sent to JavaScript is printed and kept, in order.
 */
public class CatalystInstance {
    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();
    private final List<String> mEvents = Collections.synchronizedList(new ArrayList<String>());

    CatalystInstance(ReactApplicationContext context) {
        mContext = context;
    }

    /** Creates each package's modules and view managers. */
    public void addPackages(List<ReactPackage> packages) {
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mContext)) {
                // A module whose name is already taken silently replaces the earlier one here;
                // React Native throws unless the module allows overriding.
                mModules.put(module.getName(), module);
            }
            mViewManagers.addAll(reactPackage.createViewManagers(mContext));
        }
    }

    public List<NativeModule> getNativeModules() {
        return new ArrayList<>(mModules.values());
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    /** Events sent to JavaScript, each as "name payload-as-JSON". */
    public List<String> getEvents() {
        return mEvents;
    }

    void onJSEvent(String method, Object[] args) {
        StringBuilder line = new StringBuilder(method);
        for (Object arg : args) {
            line.append(' ').append(Arguments.toJson(arg));
        }
        System.out.println("JS event: " + line);
        mEvents.add(line.toString());
    }

    /**
     * Calls module.method as JavaScript does. jsonArgs is a JSON array of the arguments that are
     * not a Promise or a Callback; those are added by the bridge. The returned list fills with
     * the answers as they come: "resolve JSON", "reject CODE message" or "callback JSON-array".
     */
    public List<String> callNativeMethod(String moduleName, String methodName, String jsonArgs) throws Exception {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("no native module " + moduleName);
        }
        Method method = null;
        for (Method candidate : module.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ReactMethod.class)) {
                method = candidate;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no method " + moduleName + "." + methodName);
        }
        final String name = moduleName + "." + methodName;
        final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        JSONArray json = new JSONArray(jsonArgs == null || jsonArgs.isEmpty() ? "[]" : jsonArgs);
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == Promise.class) {
                args[i] = new Promise() {
                    @Override
                    public void resolve(Object value) {
                        // Every call adds an answer here; React Native's promise passes on only
                        // the first resolve or reject.
                        answer(name, answers, "resolve " + Arguments.toJson(value));
                    }

                    @Override
                    public void reject(String code, String message) {
                        answer(name, answers, "reject " + code + " " + message);
                    }

                    @Override
                    public void reject(String message) {
                        answer(name, answers, "reject " + message);
                    }
                };
            } else if (type == Callback.class) {
                // Each invocation adds an answer here; React Native's callback throws when it is
                // invoked a second time.
                args[i] = (Callback) values -> answer(name, answers, "callback " + Arguments.toJson(values));
            } else {
                args[i] = convert(Arguments.fromJson(json.get(next++)), type);
            }
        }
        System.out.println("JS call: " + name + " " + jsonArgs);
        // The method runs at once on the caller's thread, so answers may already be in the list on
        // return; React Native queues such calls to its native modules thread.
        method.invoke(module, args);
        return answers;
    }

    private static void answer(String name, List<String> answers, String answer) {
        System.out.println("JS answer: " + name + " " + answer);
        answers.add(answer);
    }

    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Double) {
            double number = (Double) value;
            if (type == int.class || type == Integer.class) {
                return (int) number;
            }
            if (type == float.class || type == Float.class) {
                return (float) number;
            }
            if (type == long.class || type == Long.class) {
                return (long) number;
            }
        }
        return value;
    }
}
