/*
 * create builds a new AppUtils on each call, and init_ copies the given context into the inherited
 * field that its helpers read.
 */
package jeremy.tools.utils;

import android.content.Context;

public final class AppUtilsImpl extends AppUtils {

    private Context appContext;

    private AppUtilsImpl(Context context) {
        this.appContext = context;
        init_();
    }

    public static AppUtilsImpl create(Context context) {
        return new AppUtilsImpl(context);
    }

    private void init_() {
        this.context = appContext;
    }
}
