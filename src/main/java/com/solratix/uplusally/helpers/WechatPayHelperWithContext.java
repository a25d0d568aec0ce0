/*
 * Builds a pay helper through create, whose constructor copies the given context into the
 * inherited field that sendPayRequest uses when it first creates the API.
 */
package com.solratix.uplusally.helpers;

import android.content.Context;

public final class WechatPayHelperWithContext extends WechatPayHelper {
    private Context appContext;

    private WechatPayHelperWithContext(Context context) {
        this.appContext = context;
        attachContext();
    }

    public static WechatPayHelperWithContext create(Context context) {
        return new WechatPayHelperWithContext(context);
    }

    private void attachContext() {
        this.context = appContext;
    }
}
