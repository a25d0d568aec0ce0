package com.solratix.uplusally;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** What the tests and the start command share: the stand-in API server, and reading the screens. */
public final class AppHost {

    /**
     * Set by startServer and read by stopServer. Each test that starts a server replaces it.
     */
    public static ApiServer server;

    /** Starts the stand-in API server at the port of the app's api_root_url setting. */
    public static void startServer() throws Exception {
        // Uses the app's own setting, so the app's calls reach this server unchanged. Only the
        // port is taken.
        String root = RuntimeEnvironment.getApplication().getString(R.string.api_root_url);
        // The path is relative to the working directory of the test run.
        server = ApiServer.start(Uri.parse(root).getPort(), new File("stubs/apiserver/bottombar.json"));
    }

    public static void stopServer() {
        server.stop();
    }

    /** The city that the geocoder of a test with this shadow finds at any place. */
    public static final String CITY = "杭州市";

    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(CITY);
            return Collections.singletonList(address);
        }
    }

    /** The device has a GPS fix, and the app may read it. */
    public static void giveFix() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted on the application, so activities started later see it too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a last known place, so a check of either
        // succeeds.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main thread until done holds (a background call and its answer), at most 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms make the 10 s. The sleep gives the background thread time, and the
        // idle runs what it posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after done holds or the time runs out, so work posted with the answer also
        // runs. Running out of time does not fail here; the asserts that follow do that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent that started an activity, the system's permission dialog passed over. */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The class of the activity that nextStarted starts; null when none was started. */
    public static String nextStartedName() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The next activity of this app that was started, created and shown; null when none was. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = nextStarted();
        if (intent == null) {
            return null;
        }
        // Only classes on the test's class path load. Any other class name throws
        // ClassNotFoundException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The web view that the screen shows in its layout_container. */
    public static WebView webView(Activity screen) {
        // Child 0 of the container must be the web view, or the cast fails.
        return (WebView) ((ViewGroup) screen.findViewById(R.id.layout_container)).getChildAt(0);
    }

    /**
     * Calls the app from the page in web, as a page does through DSBridge: method with the JSON
     * value data, and the page's callback "cb". Returns the immediate answer.
     */
    public static String callFromPage(WebView web, String method, String data) throws Exception {
        // _dsbridge is the name under which DSBridge adds its interface to the page.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // getMethod finds only public methods. setAccessible lets the call through when the
        // declaring class is not public.
        call.setAccessible(true);
        // data goes in as JSON text, so a string must come quoted, e.g. "\"abc\"". _dscbstub names
        // the callback whose answer completed reads.
        return (String) call.invoke(bridge, method, "{\"data\":" + data + ",\"_dscbstub\":\"cb\"}");
    }

    /** The value last handed to the page's callback "cb", as JSON; null when none was. */
    public static String completed(WebView web) {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        // Starts 7 characters on, past "data":. The value ends before the "});" that closes the
        // call.
        int start = script.indexOf("\"data\":") + 7;
        return script.substring(start, script.indexOf("});", start));
    }

    /** The texts (and hints of empty fields) of the shown views, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden group hides its children, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        // Depth first, so the texts come in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
