/*
 * Checks app start and the splash screen. The images directory comes from the app's storage path,
 * and the splash asks AndPermission for three permissions and ignores back. About two seconds
 * after the answer, it finishes and opens login without a stored session, or the order screen with
 * one, even when the permissions are denied. A splash started with the brought-to-front flag only
 * finishes. answer() and routedTo() split each run into the permission round trip and the timed
 * routing.
 */
package com.solratix.uplusally.components.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solratix.uplusally.AppHost;
import com.solratix.uplusally.components.MyContext;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.data.auth.AuthRepositoryFactory;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jeremy.tools.StorageDirs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Order matters: the request's extra is compared with this array element by element.
     */
    private static final String[] ASKED = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA};

    /** Starts the splash and answers its permission request; returns the splash. */
    private SplashActivity_ answer(boolean grant) throws Exception {
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class).setup().get();
        Activity request = AppHost.startNext();
        assertTrue(request instanceof PermissionActivity);
        assertArrayEquals(ASKED, request.getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS"));
        int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        if (grant) {
            // The result array alone does not change what the app's permission checks report, so
            // the grant is also recorded on the application.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        }
        request.onRequestPermissionsResult(1, ASKED, new int[]{answer, answer, answer});
        return splash;
    }

    private String routedTo(SplashActivity_ splash) {
        // AndPermission hands the answer on after 250 ms; the splash waits 2 s from then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250 + 1900));
        // Brackets the deadline: at 250 + 1900 = 2150 ms the splash is still open, and by 2350 ms
        // it has finished, so routing lands about 2 s after the 250 ms hand-off.
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return AppHost.nextStartedName();
    }

    @Test
    public void theAppStartsAndTheSplashAsksForPermissions() throws Exception {
        MyContext app = (MyContext) RuntimeEnvironment.getApplication();
        assertEquals(app.storagePath + "Images/", StorageDirs.getImagesDir());
        SplashActivity_ splash = answer(true);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
    }

    @Test
    public void grantedWithoutASessionGoesToLoginAfterTwoSeconds() throws Exception {
        assertEquals(LoginActivity_.class.getName(), routedTo(answer(true)));
    }

    @Test
    public void deniedWithASessionGoesToTheOrderScreen() throws Exception {
        // The server runs only while the session is made, and it is stopped before the splash
        // starts.
        AppHost.startServer();
        try {
            AuthRepository repository = AuthRepositoryFactory.create(RuntimeEnvironment.getApplication());
            repository.sendSmsCode("13800138000");
            repository.login("13800138000", AppHost.server.issuedCode("13800138000"));
        } finally {
            AppHost.stopServer();
        }
        assertEquals(OrderFetchingActivity_.class.getName(), routedTo(answer(false)));
    }

    @Test
    public void broughtToFrontTheSplashOnlyFinishes() {
        Intent front = new Intent(RuntimeEnvironment.getApplication(), SplashActivity_.class)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity_ splash = Robolectric.buildActivity(SplashActivity_.class, front).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        // Nothing is started at all, not even the permission request that answer() expects from a
        // normal start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
