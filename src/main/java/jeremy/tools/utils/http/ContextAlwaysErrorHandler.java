/*
 * Subclass of AlwaysErrorHandler that holds an Android Context, built only through create, which
 * stores the context and runs an empty init_ hook.
 */
package jeremy.tools.utils.http;

import android.content.Context;

public final class ContextAlwaysErrorHandler
    extends AlwaysErrorHandler {

    private Context context;

    private ContextAlwaysErrorHandler(Context context) {
        this.context = context;
        init_();
    }

    public static ContextAlwaysErrorHandler create(Context context) {
        return new ContextAlwaysErrorHandler(context);
    }

    private void init_() {
    }

}
