/*
 * Runs the phone-and-SMS-code login screen. A send-code tap disables the SMS button and calls
 * requestSmsCode. A successful answer starts a one-second Timer that counts a shared
 * CountdownState down from 60 and calls updateCountdown on each tick, which keeps the button
 * disabled while seconds remain. A login tap disables the login button until handleLoginResult
 * re-enables it, and success moves on to OrderFetchingActivity_. A location fragment reports the
 * city, which is shown on screen and saved in onDestroy. The request and handler methods are plain
 * calls here; LoginActivity_ moves the requests to a background thread and the handlers to the UI
 * thread.
 */
package com.solratix.uplusally.components.activities;

import android.annotation.SuppressLint;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.solratix.uplusally.R;
import com.solratix.uplusally.components.fragments.LocationFragment;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.entities.BaseEntity;
import com.solratix.uplusally.entities.auth.AuthType;
import com.solratix.uplusally.entities.auth.LoginResEntity;
import com.solratix.uplusally.helpers.LocationFragmentFactory;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jeremy.tools.components.BaseActivity;

@SuppressLint("Registered")
public class LoginActivity extends BaseActivity{
    LinearLayout formLayout;

    ImageView headerImage;

    TextView placeText;

    TextView loginTitle;

    TextView accountLabel;

    TextView verifyCodeLabel;

    TextView countdownText;

    Button smsButton;

    Button loginButton;

    Button guestButton;

    EditText phoneInput;

    EditText verifyCodeInput;

    /**
     * Filled from a string resource by LoginActivity_ during dependency injection.
     */
    String lineTag;

    /* Auth type of login user */
    private AuthType authType;

    /* Location */
    LocationFragment locationFragment;

    private void showLocation(String cityName) {
        placeText.setText(String.format(Locale.getDefault(), getString(R.string.login_location), cityName));
    }

    private void showCountdownText(String text) {
        // The null check lets this run even when the layout has no countdown view.
        if (countdownText != null) {
            countdownText.setText(text);
        }
    }

    /**
     * State that both the Timer thread and updateCountdown read and write; handleSmsResult
     * replaces the whole object for each new countdown.
     */
    private class CountdownState {
        public AuthType authType;
        public boolean running;
        public int secondsLeft;
    }

    /* Countdown */
    Timer countdownTimer;
    CountdownState countdown;
    /**
     * Starts at most one Timer; if one is still running, only the countdown object was replaced
     * and the running timer keeps ticking it. The task fires at once and then every 1000 ms on the
     * Timer thread. From 60, the ticks bring secondsLeft to 59, 58 … 0, so the button is enabled
     * again about 59 seconds after the code was sent. The next tick takes it to -1, and the tick
     * after that, seeing a negative value, clears running and cancels the timer.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            // The task cancels through this local reference, which stays valid after onDestroy has
            // set countdownTimer to null.
            final Timer timer = countdownTimer = new Timer();
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (countdown != null) {
                        if (countdown.secondsLeft < 0) {
                            countdown.running = false;
                        } else {
                            countdown.secondsLeft--;
                        }
                        // This runs on the Timer thread; LoginActivity_ overrides updateCountdown
                        // to post the view changes to the UI thread.
                        updateCountdown();

                        if (!countdown.running) {
                            timer.cancel();
                            // Clearing the field lets the next successful SMS request start a
                            // fresh Timer.
                            countdownTimer = null;
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    LocationFragmentFactory fragmentFactory;

    AuthRepository authRepository;

    void initialize() {
        requestTag = "LoginActivity";
        authType = AuthType.Manager;

        /* location */
        showLocation("正在定位");
        locationFragment = fragmentFactory.getLocationFragment();
        locationFragment.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                String location;
                // A null location or any non-zero error code counts as a failure and leaves
                // lastLocation as it was, so onResume keeps asking until one location has
                // succeeded.
                if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                    location = "定位失败";
                } else {
                    lastLocation = amapLocation;
                    location = lastLocation.getCity();
                }
                showLocation(location);
            }
        });
        addFragment(R.id.layout_hidden, locationFragment, null);

        /* icons */
        int iconSize = (int)appUtils.dpToPx(32.0F);
        // Three icon sizes are used: 32 dp for the title, 18 dp for both field labels, and 12 dp
        // square for the SMS button. For the first two, appUtils.scaleValue gives the width from
        // the number pair and the size.
        viewHelper.setCompoundDrawablesBounds(loginTitle, appUtils.scaleValue(57, 57, iconSize), iconSize, 0);

        iconSize = (int)appUtils.dpToPx(18.0F);
        viewHelper.setCompoundDrawablesBounds(accountLabel, appUtils.scaleValue(25, 33, iconSize), iconSize, 0);
        viewHelper.setCompoundDrawablesBounds(verifyCodeLabel, appUtils.scaleValue(25, 33, iconSize), iconSize, 0);

        iconSize = (int)appUtils.dpToPx(12.0F);
        viewHelper.setCompoundDrawablesBounds(smsButton, iconSize, iconSize, 2);

        // Starts with an empty countdown label; the SMS button keeps whatever state the layout
        // gives it.
        showCountdownText("");
    }

    /**
     * Runs after requestSmsCode, and a destroyed screen is left untouched. Success starts a
     * 60-second countdown that keeps the SMS button disabled. A failure shows the server message
     * and lets updateCountdown restore the button.
     */
    void handleSmsResult(BaseEntity entity) {
        if (!isDestroyed() && entity != null) {
            if (entity.Success) {
                countdown = new CountdownState();
                countdown.authType = AuthType.Manager;
                countdown.running = true;
                countdown.secondsLeft = 60;
                startCountdown();
            } else {
                showLongToast(entity.Message);

                // update UI after error occurred
                updateCountdown();
            }
        } else if (!isDestroyed()) {
            // No answer (the server could not be reached): the button is usable again.
            updateCountdown();
        }
    }

    /**
     * Re-enables the login button in every case, including a null answer. On success it opens
     * OrderFetchingActivity_ and closes this screen.
     */
    void handleLoginResult(BaseEntity<LoginResEntity> entity) {
        if (entity != null) {
            if (entity.Success) {
                OrderFetchingActivity_.intentBuilder(this).start();
                finish();
            } else {
                showLongToast(entity.Message);
            }
        }
        loginButton.setEnabled(true);
    }

    void requestSmsCode(String mobile) {
        // A blocking call. LoginActivity_ runs this method on a background thread and delivers the
        // result to handleSmsResult on the UI thread.
        BaseEntity entity = authRepository.sendSmsCode(mobile);
        handleSmsResult(entity);
    }

    void requestLogin(String mobile, String smsCode) {
        BaseEntity<LoginResEntity> entity = authRepository.login(mobile, smsCode);
        handleLoginResult(entity);
    }

    void onSendSms(String mobile) {
        // Disabled before the request so that repeated taps send only one request; handleSmsResult
        // or the countdown enables it again.
        smsButton.setEnabled(false);
        requestSmsCode(mobile);
    }

    void onLogin(String mobile, String smsCode) {
        // Stays disabled until handleLoginResult runs.
        loginButton.setEnabled(false);
        requestLogin(mobile, smsCode);
    }

    void openStoreApply() {
        WebviewActivity_.intentBuilder(this).url("https://store.example/#/storeApply").start();
    }

    /**
     * Only an empty phone number is rejected here; any other text goes to the repository
     * unchanged.
     */
    void onSendSmsClicked() {
        String mobile = phoneInput.getEditableText().toString();

        if (mobile.isEmpty()) {
            showLongToast(R.string.required_phone);
        } else {
            onSendSms(mobile);
        }
    }

    void onLoginClicked() {
        String mobile = phoneInput.getEditableText().toString();

        if (mobile.isEmpty()) {
            showLongToast(R.string.required_phone);
        } else {
            String smsCode = verifyCodeInput.getEditableText().toString();
            // The phone number is checked first, so when both fields are empty only the phone
            // message appears.
            if (smsCode.isEmpty()) {
                showLongToast(R.string.required_verify);
            } else {
                onLogin(mobile, smsCode);
            }
        }
    }

    /**
     * Guest entry clears any stored session and saves the auth type set in initialize.
     * MainActivity reads that type to decide whether the server tab appears.
     */
    void enterAsGuest() {
        authRepository.clearSession();
        authRepository.setAuthType(authType);
        MainActivity_.intentBuilder(this).start();
        finish();
    }

    protected void updateCountdown() {
        // Shows the remaining seconds only while the countdown is running with more than zero
        // left. Every other state, including no countdown at all, clears the text and enables the
        // SMS button.
        if (countdown != null && countdown.running && countdown.secondsLeft > 0) {
            showCountdownText(String.format(Locale.getDefault(), getString(R.string.system_countdown_defaultvlaue), countdown.secondsLeft));
            smsButton.setEnabled(false);
        } else {
            showCountdownText("");
            smsButton.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a successful location sets lastLocation, so the stored city is overwritten only
        // with a located city.
        if (lastLocation != null) {
            authRepository.setCity(lastLocation.getCity());
        }

        // Cancelling here stops further ticks from touching the views of a destroyed screen.
        Timer timer = countdownTimer;
        if (timer != null) {
            timer.cancel();
            countdownTimer = null;
        }
    }

    /* location */
    AMapLocation lastLocation;
    @Override
    protected void onResume() {
        super.onResume();
        // Locating starts again on every resume until one location has succeeded; after that the
        // stored result is kept.
        if (lastLocation == null) {
            if (locationFragment != null) {
                locationFragment.startLocating(this);
            }
        }
    }
}
