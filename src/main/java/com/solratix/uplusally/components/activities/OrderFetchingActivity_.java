/*
 * Concrete activity that wires OrderFetchingActivity to AndroidAnnotations view injection and
 * offers an intent builder for starting it. onCreate swaps in this instance's notifier and
 * registers itself. It sets the shared services before the base onCreate, then restores the old
 * notifier and inflates the layout. Each setContentView overload notifies the injector, which
 * calls onViewChanged to look up the tracker view and wire its listener, so that view must exist
 * in the layout.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.solratix.uplusally.R;

import jeremy.tools.utils.AppCache;
import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.ViewHelperImpl;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint ("Registered")
public final class OrderFetchingActivity_ extends OrderFetchingActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier ();


    @Override public void onCreate (Bundle instanceState) {
        // The replaced notifier is kept so it can be put back. Registration in initServices
        // reaches viewInjector only while it is the current notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier (viewInjector);
        initServices (instanceState);
        super.onCreate (instanceState);
        OnViewChangedNotifier.replaceNotifier (previousNotifier);
        // Inflating here triggers onViewChanged, so setupTrackerView runs during onCreate, after
        // the services exist.
        setContentView (R.layout.activity_orderfetching);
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
        OnViewChangedNotifier.registerOnViewChangedListener (this);
        appUtils = AppUtilsImpl.create (this);
        viewHelper = ViewHelperImpl.getInstance (this);
        appCache = AppCache.getInstance (this);
    }


    @Override public void setContentView (int layoutResID) {
        super.setContentView (layoutResID);
        viewInjector.notifyViewChanged (this);
    }


    @Override public void onViewChanged (HasViews hasViews) {
        // Runs on each setContentView call, so the listener is set again every time a layout is
        // applied.
        trackerView = hasViews.internalFindViewById (R.id.trackerview_slider);
        setupTrackerView ();
    }


    @Override public <T extends View> T internalFindViewById (int id) {
        return findViewById (id);
    }


    public static FetchIntentBuilder intentBuilder (final Context context) {
        return new FetchIntentBuilder (context);
    }


    public static class FetchIntentBuilder extends ActivityIntentBuilder<FetchIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;


        public FetchIntentBuilder (Context context) {
            super (context, OrderFetchingActivity_.class);
        }


        /**
         * The launch path is chosen by precedence: support fragment, then framework fragment, then
         * the context as an Activity. A plain Context cannot receive a result, so it just starts
         * the activity and the request code is dropped.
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
