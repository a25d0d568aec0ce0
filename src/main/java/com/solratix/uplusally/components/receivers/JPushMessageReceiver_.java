/*
 * Prepares the receiver's app utilities and event bus on every broadcast, then calls
 * handleNotification only for the notification-opened action.
 */
package com.solratix.uplusally.components.receivers;

import android.content.Context;
import android.content.Intent;

import jeremy.tools.utils.AppUtilsImpl;

public final class JPushMessageReceiver_ extends JPushMessageReceiver {

    private void initBase(Context context) {
        appUtils = AppUtilsImpl.create(context);
        initEventBus();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // initBase runs before super.onReceive so appUtils and the event bus exist first. It
        // repeats on each broadcast.
        initBase(context);
        super.onReceive(context, intent);
        // Putting the constant first keeps a null action from throwing.
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            handleNotification(context, intent);
        }
    }
}
