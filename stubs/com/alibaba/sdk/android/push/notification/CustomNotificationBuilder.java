/*
 * Stand-in for the Alibaba Cloud push SDK: its service runs on Alibaba's servers, which cannot be
 * reached here. Keeps the notification styles by their positive ids.
 */
package com.alibaba.sdk.android.push.notification;

import java.util.HashMap;
import java.util.Map;

public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();
    private final Map<Integer, BasicCustomPushNotification> mNotifications = new HashMap<>();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    /** Keeps the style under id; false for a style of no id or no style. */
    public synchronized boolean setCustomNotification(int id, BasicCustomPushNotification notification) {
        if (id <= 0 || notification == null) {
            return false;
        }
        mNotifications.put(id, notification);
        return true;
    }

    /** The style kept under id, or null; what a notice of that style is built with. */
    public synchronized BasicCustomPushNotification getCustomNotification(int id) {
        return mNotifications.get(id);
    }
}
