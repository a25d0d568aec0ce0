/*
 * Turns calls from web pages into native actions: payments, camera and gallery pictures, the
 * current city, the stored session, and opening or leaving the login screen. Actions that need a
 * screen go through the Host given to setHost, and those methods do nothing while it is unset.
 * Asynchronous answers reach the page through CompletionHandlers. Picture and city results come
 * back from the host through ResultCallback and Alipay results through the helper's own callback.
 * WeChat Pay results come back as an ErrorEvent on the default EventBus, matched to the single
 * pendingCallback.
 */
package com.solratix.uplusally.components.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solratix.uplusally.components.MyContext;
import com.solratix.uplusally.components.activities.LoginActivity_;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.solratix.uplusally.entities.WechatOrderEntity;
import com.solratix.uplusally.helpers.AliPayHelper;
import com.solratix.uplusally.helpers.BackgroundAliPayHelper;
import com.solratix.uplusally.helpers.WechatPayHelper;
import com.solratix.uplusally.helpers.WechatPayHelperWithContext;
import com.solratix.uplusally.payment.listeners.NoOpPayListener;

import java.io.File;

import jeremy.tools.wrapper.ErrorEvent;
import jeremy.tools.utils.AppUtils;
import jeremy.tools.utils.AppUtilsImpl;
import jeremy.tools.utils.JsonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wendu.dsbridge.CompletionHandler;

/**
 * Methods exposed to web pages through DSBridge.
 */

public class JsBridge {
	protected Context context;
    private Host host;

    /**
     * The host's answer to a startActivityForResult or requestCity call.
     */
    public interface ResultCallback {
        void onSuccess(String value);
        void onFailure(String error);
    }

    /**
     * Implemented by the screen that holds the web view. The flags are chosen per call: login
     * keeps the current screen open, and logout finishes it.
     */
    public interface Host {
        void close();
        void startActivity(Intent intent, boolean animated, boolean finish);
        void startActivityForResult(Intent intent, boolean animated, int requestCode, ResultCallback callback);
        void requestCity(ResultCallback callback);
    }

    AuthRepository sessionManager;
    AppUtils appUtils;
    WechatPayHelper wechatPayer;
    /**
     * Holds the callback of the latest wechatPay call until its EventBus result arrives; a newer
     * call replaces it.
     */
    private CompletionHandler<Boolean> pendingCallback;
    AliPayHelper alipayHelper;

    /**
     * Registers with the default EventBus at the end, so onEvent can complete wechatPay callbacks;
     * the owning screen drops the registration when it is destroyed.
     */
    public JsBridge(Context context) {
        this.context = context;
        appUtils = AppUtilsImpl.create(context);
        sessionManager = AuthRepositoryFactory.create(context);
        wechatPayer = WechatPayHelperWithContext.create(context);
        alipayHelper = BackgroundAliPayHelper.create(context);

        EventBus.getDefault().register(this);
    }

    public void setHost(Host host) {
        this.host = host;
    }

    @JavascriptInterface
    public void alipay(Object arg, final CompletionHandler<Boolean> callback) {
        // Payment is started only with an Activity context. The order is arg as text, and the
        // boolean result is passed straight to the page.
        if (context instanceof Activity) {
            alipayHelper.startPay((Activity)context, arg.toString(), new AliPayHelper.PayCallback() {
                @Override
                public void onPayResult(boolean success) {
                    callback.complete(success);
                }
            });
        }
    }

    @JavascriptInterface
    public void camera(Object arg, final CompletionHandler<String> onResult) {
        if (host != null && onResult != null) {
            Context context = this.context.getApplicationContext();
            // The pictures folder lies under MyContext's storage path when the application context
            // is a MyContext; otherwise an empty path is given to the capture intent.
            String cacheHome = context instanceof MyContext ? ((MyContext)context).storagePath + File.separator + "pics" : "";
            Intent intent = appUtils.createImageCaptureIntent(cacheHome);
            // Request code 3074 tells the camera result apart from photo's 3073; the picture or an
            // error is sent back to the page.
            host.startActivityForResult(intent, false, 3074, new ResultCallback() {
                @Override
                public void onSuccess(String path) {
                    onResult.complete(path);
                }

                @Override
                public void onFailure(String error) {
                    onResult.complete(error);
                }
            });
        }
    }

    @JavascriptInterface
    public void closeWindow(Object arg) {
        if (host != null) {
            host.close();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        EventBus.getDefault().unregister(this);
        super.finalize();
    }

    @JavascriptInterface
    public void getCity(Object arg, final CompletionHandler<String> onResult) {
        if (host != null && onResult != null) {
            // The host answers a failed lookup as an empty city, so onResult completes either way.
            host.requestCity(new ResultCallback() {
                @Override
                public void onSuccess(String value) {
                    onResult.complete(value);
                }

                @Override
                public void onFailure(String s) { }
            });
        }
    }

    @JavascriptInterface
    public String getSession(Object arg) {
        // Answers at once with the session string from the repository.
        return sessionManager.getSession();
    }

    @JavascriptInterface
    public boolean isWechatInstalled(Object arg) {
        return appUtils.isWeChatInstalled();
    }

    @JavascriptInterface
    public void login(Object arg) {
        if (context != null && host != null) {
            Intent intent = LoginActivity_.intentBuilder(context).get();
            // The current screen stays open; logout below passes true instead, so that screen is
            // finished.
            host.startActivity(intent, false, false);
        }
    }

    @JavascriptInterface
    public void logout(Object arg) {
        if (context != null && host != null) {
            Intent intent = LoginActivity_.intentBuilder(context).get();
            // The login screen is started before the session is cleared, and both steps happen
            // only when a context and a host are set.
            host.startActivity(intent, false, true);
            sessionManager.clearSession();
        }
    }

    @Subscribe
    public void onEvent(ErrorEvent event) {
        // Only events marked with a NoOpPayListener count as payment results, and only while a
        // wechatPay callback is pending. The event value is read as the success flag.
        if (event != null && event.getMarker() instanceof NoOpPayListener && pendingCallback != null) {
            boolean isSuccess = (Boolean)event.getValue();
            pendingCallback.complete(isSuccess);
            // Cleared so that a later event without a new wechatPay call completes nothing.
            pendingCallback = null;
        }
    }

    @JavascriptInterface
    public void photo(Object arg, final CompletionHandler<String> onResult) {
        if (host != null && onResult != null) {
            Intent intent = appUtils.createPickImageIntent();
            // Request code 3073 marks the gallery pick. As with camera, either a path or an error
            // text reaches the page through the same string result.
            host.startActivityForResult(intent, false, 3073, new ResultCallback() {
                @Override
                public void onSuccess(String path) {
                    onResult.complete(path);
                }

                @Override
                public void onFailure(String error) {
                    onResult.complete(error);
                }
            });
        }
    }

    @JavascriptInterface
    public void wechatPay(Object arg, CompletionHandler<Boolean> callback) {
        if (arg != null) {
            // arg is parsed as JSON into the order. A null arg or an order that does not parse
            // sends nothing and stores no callback.
            WechatOrderEntity order = JsonUtils.fromJson(arg.toString(), WechatOrderEntity.class);
            if (order != null) {
                // Stored before the request is sent, so a result event that arrives at once still
                // finds it.
                pendingCallback = callback;
                wechatPayer.sendPayRequest(order);
            }
        }
    }
}
