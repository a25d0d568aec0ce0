/*
 * Connects LoginActivity to its dependencies, views and threads. onCreate injects the helpers and
 * the repository. Setting the layout then fires onViewChanged, which binds every view, attaches
 * the click listeners and finally calls initialize. requestSmsCode and requestLogin are moved to a
 * background executor, while handleSmsResult, handleLoginResult and updateCountdown are posted to
 * the UI thread. As a result, the blocking repository calls stay off the UI thread, and the
 * countdown Timer never touches views directly. LoginActivityBuilder creates the intent that other
 * code uses to open this screen.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.solratix.uplusally.R;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.LoginResEntity;
import com.solratix.uplusally.helpers.LocationFragmentSingleton;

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
public final class LoginActivity_ extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this screen's view listener; onCreate installs it only around injection and
     * super.onCreate.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public static LoginActivityBuilder intentBuilder(Context context) {
        return new LoginActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this screen's notifier before injectDependencies makes the listener
        // registration there go to viewNotifier. The previous notifier is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds the views and calls initialize, so
        // all fields must be injected before this.
        setContentView(R.layout.activity_login);
    }

    /**
     * Must run while viewNotifier is installed and before the layout is set, because onViewChanged
     * and initialize use appUtils, viewHelper, fragmentFactory and authRepository.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        final Resources resources_ = this.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        lineTag = resources_.getString(R.string.login_button_line_tag);
        appUtils = AppUtilsImpl.create(this);
        viewHelper = ViewHelperImpl.getInstance(this);
        appCache = AppCache.getInstance(this);
        fragmentFactory = LocationFragmentSingleton.getInstance(this);
        authRepository = AuthRepositoryFactory.create(this);
    }

    /**
     * Each setContentView variant notifies the listeners, so setting a layout again rebinds the
     * views and runs initialize again.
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

    /**
     * Lets onViewChanged look up views through the HasViews interface.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    void handleSmsResult(final BaseEntity entity) {
        // Posted to the UI thread because requestSmsCode delivers its result from a background
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleSmsResult(entity);
            }
        }
        , 0);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout has no view with its id, and listeners below are
        // attached only to views that were found.
        formLayout = hasViews.internalFindViewById(R.id.layout_loginform);
        headerImage = hasViews.internalFindViewById(R.id.image_header);
        placeText = hasViews.internalFindViewById(R.id.textview_place);
        loginTitle = hasViews.internalFindViewById(R.id.textview_login);
        accountLabel = hasViews.internalFindViewById(R.id.textview_account);
        verifyCodeLabel = hasViews.internalFindViewById(R.id.textview_verifycode);
        countdownText = hasViews.internalFindViewById(R.id.textview_countdown);
        smsButton = hasViews.internalFindViewById(R.id.button_sms);
        loginButton = hasViews.internalFindViewById(R.id.button_login);
        guestButton = hasViews.internalFindViewById(R.id.button_guest);
        phoneInput = hasViews.internalFindViewById(R.id.edittext_phone);
        verifyCodeInput = hasViews.internalFindViewById(R.id.edittext_verifycode);
        {
            // The register view is not kept in a field; it only gets a listener that calls
            // openStoreApply.
            View view = hasViews.internalFindViewById(R.id.textview_register);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LoginActivity_.this.openStoreApply();
                    }

                }
                );
            }
        }
        if (smsButton!= null) {
            smsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onSendSmsClicked();
                }

            }
            );
        }
        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onLoginClicked();
                }

            }
            );
        }
        if (guestButton!= null) {
            guestButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.enterAsGuest();
                }

            }
            );
        }
        // Called last so initialize finds all views bound.
        initialize();
    }

    @Override
    void handleLoginResult(final BaseEntity<LoginResEntity> entity) {
        // Like handleSmsResult, this is posted to the UI thread because requestLogin finishes on a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.handleLoginResult(entity);
            }
        }
        , 0);
    }

    @Override
    void requestSmsCode(final String mobile) {
        // Runs the blocking sendSmsCode call on the executor under the id LoginActivity with no
        // delay. Any throwable goes to the default uncaught exception handler instead of being
        // lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestSmsCode(mobile);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestLogin(final String mobile, final String smsCode) {
        // Uses the same background handling as requestSmsCode; the login button stays disabled
        // until handleLoginResult runs on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("LoginActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    LoginActivity_.super.requestLogin(mobile, smsCode);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void updateCountdown() {
        // The countdown Timer calls this from its own thread every second, so the view changes are
        // posted to the UI thread. handleSmsResult calls it too, from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LoginActivity_.super.updateCountdown();
            }
        }
        , 0);
    }

    /**
     * Builds the intent for LoginActivity_, which JsBridge uses to open the login screen.
     */
    public static class LoginActivityBuilder
        extends ActivityIntentBuilder<LoginActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public LoginActivityBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        /**
         * Starts for a result through the first starter available: the support fragment, then the
         * platform fragment, then the context if it is an Activity. Any other context falls back
         * to startActivity, which drops the request code.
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
