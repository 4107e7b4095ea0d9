/*
 * Reports whether the user allows notifications for this app, using the support library's
 * NotificationManagerCompat.
 */
package com.zalvidex.www.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/** The system's notification switch for this app. */
public class NotificationsUtils {
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
