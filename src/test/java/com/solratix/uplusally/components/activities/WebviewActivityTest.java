/*
 * Opens the web screen with a url extra from its intent builder. It then checks that the page
 * loads, that the "_dsbridge" interface is attached, and that the screen's JavaScript object stays
 * registered on the default EventBus until the screen is destroyed.
 */
package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solratix.uplusally.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void theUrlExtraLoadsWithTheBridgeAttachedUntilTheScreenIsDestroyed() {
        Intent intent = WebviewActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication())
                .url("https://store.example/#/storeApply").get();
        ActivityController<WebviewActivity_> screen = Robolectric.buildActivity(WebviewActivity_.class, intent).setup();
        WebView web = AppHost.webView(screen.get());
        assertEquals("https://store.example/#/storeApply", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("_dsbridge"));
        assertTrue(EventBus.getDefault().isRegistered(screen.get().getJavascriptObject()));
        // Runs the lifecycle in the order the system would, so the unregistering is checked after
        // a real destroy.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen.get().getJavascriptObject()));
    }
}
