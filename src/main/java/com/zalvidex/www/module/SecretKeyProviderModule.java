/*
 * Exposes to JavaScript a module named SecretKeyProvider whose one method resolves a map holding
 * the key and iv strings from its fields, labelled for password encryption.
 */
package com.zalvidex.www.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class SecretKeyProviderModule  extends ReactContextBaseJavaModule{

    //密码加密密钥
    String key = "YOUR_PASSWORD_KEY";

    //初始化向量
    String iv = "YOUR_PASSWORD_IV";

    public SecretKeyProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "SecretKeyProvider";
    }

    @ReactMethod
    public void getPasswordKey(Promise promise){
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString("key", key);
        writableMap.putString("iv", iv);
        // Resolves with "key" and "iv" entries and does not reject.
        promise.resolve(writableMap);
    }
}
