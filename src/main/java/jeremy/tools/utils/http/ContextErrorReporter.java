/*
 * ErrorReporter variant holding an Android Context, obtained only via create; construction stores
 * the context, then calls the empty init_ hook.
 */
package jeremy.tools.utils.http;

import android.content.Context;

public final class ContextErrorReporter
    extends ErrorReporter {

    private Context context;

    private ContextErrorReporter(Context context) {
        this.context = context;
        init_();
    }

    public static ContextErrorReporter create(Context context) {
        return new ContextErrorReporter(context);
    }

    private void init_() {
    }

}
