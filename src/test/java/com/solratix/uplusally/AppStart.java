/*
 * Drives the app screen by screen. It builds the launcher activity, then keeps taking the next
 * started intent through AppHost.startNext, building and printing that activity until none was
 * started. A PermissionActivity met right after the launcher is answered in between: its results
 * go straight to onRequestPermissionsResult. The server is stopped in finally, so a failing screen
 * still frees its port.
 */
package com.solratix.uplusally;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): starts the app under Robolectric from the manifest's launcher, with
 * the stand-in API server running, answers the permission request as a user would (-Danswer=deny
 * denies it), and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // The package manager finds the launcher from the manifest. The class name is then set
            // on the intent, so the built activity receives a launch intent aimed at itself.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(app, launcher.activityInfo.name);
            Activity screen = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                    .setup().get();
            print(screen);

            screen = AppHost.startNext();
            // Only the screen right after the launcher is checked for a permission request; any
            // later one is printed like other screens.
            if (screen instanceof PermissionActivity) {
                String[] asked = screen.getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
                boolean grant = !"deny".equals(System.getProperty("answer"));
                System.out.println("permission request: " + String.join(", ", asked) + " -> " + (grant ? "granted" : "denied"));
                // Every asked permission gets the same answer.
                int[] results = new int[asked.length];
                for (int i = 0; i < asked.length; i++) {
                    results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (grant) {
                    // The grant is recorded in the shadow before the callback, so the app's later
                    // permission checks agree with the answer it is given.
                    shadowOf(app).grantPermissions(asked);
                }
                screen.onRequestPermissionsResult(1, asked, results);
                // Three seconds of main-thread time let a start that follows the answer run before
                // the next started intent is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                screen = AppHost.startNext();
            }
            while (screen != null) {
                print(screen);
                // A second of main-thread time lets a screen that starts its successor after a
                // delay do so. If nothing is started in that time, the loop ends.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                screen = AppHost.startNext();
            }
        } finally {
            AppHost.stopServer();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== screen " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")"
                + (screen.isFinishing() ? ", closing" : ""));
        for (String text : AppHost.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
    }
}
