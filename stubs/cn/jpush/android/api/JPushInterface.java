/*
 * Stand-in for the JPush push service SDK: the push service itself is not rebuilt, so these calls
 * do nothing. An opened notification reaches the app as the broadcast
 * cn.jpush.android.intent.NOTIFICATION_OPENED, which can be sent to it directly.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
