/*
 * Concrete web activity that injects the shared services, session store and location helper. It
 * reads the target address from the "url" extra before the base onCreate and shows the web
 * fragment once the layout is set. A new intent passed to setIntent refreshes url as well, and
 * image results given to handleImageResult are processed on a background thread. The nested
 * builder writes the same "url" key that readUrlExtra reads, so the two must stay in step.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.solratix.uplusally.R;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.helpers.LocationFragmentSingleton;

import jeremy.tools.utils.AppCache;
import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.ViewHelperImpl;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint ("Registered")
public final class WebviewActivity_ extends WebviewActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier ();


    @Override public void onCreate (Bundle instanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier (viewInjector);
        // Services and url are ready before the base onCreate runs and before the layout hook
        // shows the fragment.
        initServices (instanceState);
        super.onCreate (instanceState);
        OnViewChangedNotifier.replaceNotifier (previousNotifier);
        // Triggers onViewChanged, which builds the web fragment from the current url.
        setContentView (R.layout.activity_webview);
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
        sessionStore = AuthRepositoryFactory.create (this);
        locationFactory = LocationFragmentSingleton.getInstance (this);
        readUrlExtra ();
        OnViewChangedNotifier.registerOnViewChangedListener (this);
    }


    private void readUrlExtra () {
        Bundle extras_ = getIntent ().getExtras ();
        // With no extras or no url key, url keeps its current value, which is null on first
        // creation. A key present with a null value sets url to null.
        if (extras_ != null) {
            if (extras_.containsKey ("url")) {
                url = extras_.getString ("url");
            }
        }
    }


    @Override public void setContentView (int layoutResID) {
        super.setContentView (layoutResID);
        viewInjector.notifyViewChanged (this);
    }


    @Override protected void handleImageResult (final Intent data) {
        // The base handling runs on a background executor with zero delay under the id
        // MyBaseActivity, not on the thread that delivered the result.
        BackgroundExecutor.execute (new BackgroundExecutor.Task ("MyBaseActivity", 0, "") {
            @Override
            public void execute () {
                try {
                    WebviewActivity_.super.handleImageResult (data);
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler, so it is
                    // treated like an uncaught error on this thread.
                    Thread.getDefaultUncaughtExceptionHandler ().uncaughtException (Thread.currentThread (), e);
                }
            }
        });
    }


    @Override public void onViewChanged (HasViews hasViews) {
        showWebFragment ();
    }


    @Override public <T extends View> T internalFindViewById (int id) {
        return findViewById (id);
    }


    @Override public void setIntent (Intent newIntent) {
        // Only url is refreshed here. The fragment already on screen is not rebuilt.
        super.setIntent (newIntent);
        readUrlExtra ();
    }


    public static WebviewIntentBuilder intentBuilder (final Context context) {
        return new WebviewIntentBuilder (context);
    }


    public static class WebviewIntentBuilder extends ActivityIntentBuilder<WebviewIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;


        public WebviewIntentBuilder (Context context) {
            super (context, WebviewActivity_.class);
        }


        public WebviewIntentBuilder url (final String url) {
            // Stored under the key readUrlExtra looks for.
            return super.extra ("url", url);
        }


        /**
         * A support fragment wins over a framework fragment, which wins over an Activity context.
         * A non-Activity context starts without a request code, so no result comes back.
         */
        @Override public PostActivityStarter startForResult (final int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult (intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult (intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult (activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity (intent, lastOptions);
            }
            return new PostActivityStarter (context);
        }
    }
}
