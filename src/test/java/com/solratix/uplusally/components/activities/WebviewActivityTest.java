package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solratix.uplusally.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    @Test
    public void theUrlExtraLoadsWithTheBridgeAttached() {
        Intent intent = WebviewActivity_.intentBuilder(org.robolectric.RuntimeEnvironment.getApplication())
                .url("https://store.example/#/storeApply").get();
        WebView web = AppHost.webView(Robolectric.buildActivity(WebviewActivity_.class, intent).setup().get());
        assertEquals("https://store.example/#/storeApply", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("_dsbridge"));
    }
}
