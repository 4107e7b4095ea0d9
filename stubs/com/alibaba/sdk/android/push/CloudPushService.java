/*
 * Stand-in for the Alibaba Cloud push SDK: its service runs on Alibaba's servers, which cannot be
 * reached here. A local push service: the device id and the bound account are kept in the app's
 * preferences, and each call answers on the main looper.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {
    /** Longest account the service takes. */
    private static final int MAX_ACCOUNT_LENGTH = 64;
    private static final String DEVICE_ID = "device_id";
    private static final String ACCOUNT = "account";

    private final SharedPreferences mPrefs;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CloudPushService(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
    }

    /** Gives this device its id, made once and kept, and answers it. */
    public void register(Context context, CommonCallback callback) {
        String deviceId = getDeviceId();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            mPrefs.edit().putString(DEVICE_ID, deviceId).apply();
        }
        answer(callback, deviceId, null, null);
    }

    /** The id given by register, or null before it. */
    public String getDeviceId() {
        return mPrefs.getString(DEVICE_ID, null);
    }

    /** Binds the account to this device; a blank or over-long account is refused. */
    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.trim().isEmpty() || account.length() > MAX_ACCOUNT_LENGTH) {
            answer(callback, null, "INVALID_ACCOUNT", "account is blank or longer than " + MAX_ACCOUNT_LENGTH);
            return;
        }
        mPrefs.edit().putString(ACCOUNT, account).apply();
        answer(callback, account, null, null);
    }

    /** Unbinds the bound account; fails when none is bound. */
    public void unbindAccount(CommonCallback callback) {
        String account = mPrefs.getString(ACCOUNT, null);
        if (account == null) {
            answer(callback, null, "NO_ACCOUNT", "no account is bound");
            return;
        }
        mPrefs.edit().remove(ACCOUNT).apply();
        answer(callback, account, null, null);
    }

    private void answer(final CommonCallback callback, final String response,
                        final String errorCode, final String errorMessage) {
        mHandler.post(() -> {
            if (errorCode == null) {
                callback.onSuccess(response);
            } else {
                callback.onFailed(errorCode, errorMessage);
            }
        });
    }
}
