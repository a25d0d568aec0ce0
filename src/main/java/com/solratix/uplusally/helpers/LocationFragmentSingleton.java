/*
 * Keeps one factory per process, created lazily from the caller's application context so the
 * static instance holds no screen.
 */
package com.solratix.uplusally.helpers;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationFragmentSingleton extends LocationFragmentFactory {
    private static LocationFragmentSingleton instance;

    private Context appContext;

    private LocationFragmentSingleton(Context context) {
        this.appContext = context;
    }

    public static LocationFragmentSingleton getInstance(Context context) {
        if (instance == null) {
            // The current view-change notifier is detached while the instance is built and put
            // back afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new LocationFragmentSingleton(context.getApplicationContext());
            instance.attachContext();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void attachContext() {
        this.context = appContext;
    }
}
