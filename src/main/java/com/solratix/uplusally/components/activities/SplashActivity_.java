/*
 * Concrete splash activity that injects the shared services and the auth repository. It sets the
 * layout only when the base onCreate did not finish, and the layout hook then starts the
 * permission flow. openNextScreen is overridden to run the routing on the UI thread two seconds
 * later, so the splash stays visible after the permission answer.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solratix.uplusally.R;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;

import jeremy.tools.utils.AppCache;
import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.ViewHelperImpl;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint ("Registered")
public final class SplashActivity_ extends SplashActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier ();


    // Services, including authRepository, are injected before super.onCreate, so the base class and
    // start can already use them.
    @Override public void onCreate (Bundle instanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier (viewInjector);
        initServices (instanceState);
        super.onCreate (instanceState);
        OnViewChangedNotifier.replaceNotifier (previousNotifier);
        if (!isFinishing ()) {
            // Setting the layout fires onViewChanged, which calls start and so the permission
            // request.
            setContentView (R.layout.activity_splash);
        }
    }


    @Override public void setContentView (View view) {
        super.setContentView (view);
        viewInjector.notifyViewChanged (this);
    }


    @Override public void setContentView (View view, ViewGroup.LayoutParams params) {
        super.setContentView (view, params);
        viewInjector.notifyViewChanged (this);
    }


    private void initServices (Bundle instanceState) {
        appUtils = AppUtilsImpl.create (this);
        viewHelper = ViewHelperImpl.getInstance (this);
        appCache = AppCache.getInstance (this);
        authRepository = AuthRepositoryFactory.create (this);
        OnViewChangedNotifier.registerOnViewChangedListener (this);
    }


    @Override public void setContentView (int layoutResID) {
        super.setContentView (layoutResID);
        viewInjector.notifyViewChanged (this);
    }


    @Override public void onViewChanged (HasViews hasViews) {
        // Runs for every setContentView call, so setting a layout again would ask for permissions
        // again.
        start ();
    }


    @Override public <T extends View> T internalFindViewById (int id) {
        return findViewById (id);
    }


    @Override
    void openNextScreen () {
        // The base routing and finish run after 2000 ms on the UI thread, whichever thread the
        // permission callback came from.
        UiThreadExecutor.runTask ("", new Runnable () {
            @Override
            public void run () {
                // The qualified super call reaches SplashActivity.openNextScreen. An unqualified
                // call would hit this override and keep rescheduling itself.
                SplashActivity_.super.openNextScreen ();
            }
        }, 2000);
    }
}
