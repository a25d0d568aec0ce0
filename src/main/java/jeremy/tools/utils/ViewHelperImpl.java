/*
 * Keeps one lazily made ViewHelper for the process, bound to the application context. The first
 * caller's context decides it, and later ones are ignored.
 */
package jeremy.tools.utils;

import android.content.Context;

public final class ViewHelperImpl extends ViewHelper {

    private static ViewHelperImpl instance;

    private ViewHelperImpl(Context context) {
        this.context = context;
    }

    public static ViewHelperImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ViewHelperImpl(context.getApplicationContext());
        }
        return instance;
    }
}
