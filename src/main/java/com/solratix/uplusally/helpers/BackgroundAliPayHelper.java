/*
 * Moves the payment off the main thread and its result back onto it. payOrder runs the parent
 * payOrder as a background task; that call's handleResult dispatches to the override here, which
 * posts the parent handleResult to the UI thread, so PayCallback runs there.
 */
package com.solratix.uplusally.helpers;

import android.content.Context;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class BackgroundAliPayHelper extends AliPayHelper {
    private Context context;

    private BackgroundAliPayHelper(Context context) {
        this.context = context;
        init();
    }

    public static BackgroundAliPayHelper create(Context context) {
        return new BackgroundAliPayHelper(context);
    }

    private void init() {
    }

    @Override
    protected void payOrder(final String info) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAliPayHelper.super.payOrder(info);
                } catch (Throwable e) {
                    // Any throwable from the payment is handed to the default uncaught exception
                    // handler instead of ending silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void handleResult(final Map<String, String> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                BackgroundAliPayHelper.super.handleResult(result);
            }
        }, 0L);
    }
}
