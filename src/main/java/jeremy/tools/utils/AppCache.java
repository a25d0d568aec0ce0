/*
 * Holds one lazily made instance for the process, bound to the application context. The context of
 * the first call decides it, and later contexts are ignored.
 */
package jeremy.tools.utils;

import android.content.Context;

/**
 * The application-wide cache; one instance for the process.
 */
public final class AppCache {

    private static AppCache instance;

    private Context context;

    private AppCache(Context context) {
        this.context = context;
    }

    public static AppCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppCache(context.getApplicationContext());
        }
        return instance;
    }
}
