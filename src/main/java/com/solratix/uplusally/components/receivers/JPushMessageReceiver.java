/*
 * Starts the main activity in a new task when handleNotification is called. onReceive does nothing
 * here, so the subclass in the same package decides which broadcasts reach handleNotification.
 */
package com.solratix.uplusally.components.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solratix.uplusally.components.activities.MainActivity_;

import jeremy.tools.components.BaseReceiver;

public class JPushMessageReceiver extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    void handleNotification(Context context, Intent intent) {
        Bundle extra = intent.getExtras();
        String customMessageJson = extra.getString("cn.jpush.android.EXTRA");
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's non-activity
            // context. Any exception from the start is printed and swallowed.
            MainActivity_.intentBuilder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
