/*
 * Connects MainActivity to its dependencies, views and threads. onCreate injects the helpers and
 * repositories, and setting the layout then binds the navigation bar and calls initialize. The
 * bottom bar request moves across threads: loadBottomBar is posted to the UI thread,
 * requestBottomBar then runs on a background executor, and onBottomBarLoaded is posted back to the
 * UI thread, where it touches the web fragment. handleImageResult runs on a background executor.
 * MainActivityBuilder creates the intent that LoginActivity uses for guest entry.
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
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.BottomBarEntity;
import com.solratix.uplusally.helpers.LocationFragmentSingleton;

import java.util.List;

import jeremy.tools.utils.AppCache;
import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.ViewHelperImpl;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static MainActivityBuilder intentBuilder(Context context) {
        return new MainActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing viewNotifier around injection and super.onCreate sends the registration in
        // injectDependencies to this screen's notifier; setContentView then fires it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    /**
     * sessionStore and authRepository each get their own AuthRepositoryFactory.create call, and
     * locationFactory and fragmentFactory each get their own LocationFragmentSingleton.getInstance
     * call. All of them are set before the layout triggers initialize.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appUtils = AppUtilsImpl.create(this);
        viewHelper = ViewHelperImpl.getInstance(this);
        appCache = AppCache.getInstance(this);
        sessionStore = AuthRepositoryFactory.create(this);
        locationFactory = LocationFragmentSingleton.getInstance(this);
        authRepository = AuthRepositoryFactory.create(this);
        fragmentFactory = LocationFragmentSingleton.getInstance(this);
    }

    /**
     * Every setContentView variant notifies the listener, so setting a layout again binds
     * navigationBar and runs initialize again, building another set of tabs.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    protected void handleImageResult(final Intent data) {
        // Image handling runs off the UI thread under the id MyBaseActivity; any throwable goes to
        // the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("MyBaseActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.handleImageResult(data);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void onBottomBarLoaded(final BaseEntity<List<BottomBarEntity>> result) {
        // Posted to the UI thread because requestBottomBar delivers its answer from the background
        // executor.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onBottomBarLoaded(result);
            }
        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // navigationBar must be bound before initialize, because layoutTabs adds the tab views to
        // it.
        navigationBar = hasViews.internalFindViewById(R.id.layout_navigation);
        initialize();
    }

    @Override
    void loadBottomBar() {
        // Posted to the UI thread; the request itself then leaves that thread through
        // requestBottomBar.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.loadBottomBar();
            }
        }
        , 0);
    }

    @Override
    void requestBottomBar() {
        // The blocking getBottomBar call runs here; any throwable goes to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("MainActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.requestBottomBar();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class MainActivityBuilder
        extends ActivityIntentBuilder<MainActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainActivityBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        /**
         * Uses the same order as LoginActivityBuilder: support fragment, then platform fragment,
         * then an Activity context, and otherwise plain startActivity without the request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
