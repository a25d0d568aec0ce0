/*
 * JsonHeaderInterceptor variant built through create, whose construction copies the given Context
 * into the parent's package-visible context field.
 */
package jeremy.tools.utils.http;

import android.content.Context;

public final class ContextJsonHeaderInterceptor
    extends JsonHeaderInterceptor {

    private Context context;

    private ContextJsonHeaderInterceptor(Context context) {
        this.context = context;
        init_();
    }

    public static ContextJsonHeaderInterceptor create(Context context) {
        return new ContextJsonHeaderInterceptor(context);
    }

    private void init_() {
        // The subclass field hides the parent's field of the same name, so the parent's copy has
        // to be assigned explicitly.
        super.context = this.context;
    }

}
