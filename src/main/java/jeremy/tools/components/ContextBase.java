package jeremy.tools.components;

import android.content.Context;

import jeremy.tools.utils.AppUtils;

/**
 * What the application-wide singleton holds: its tools and the application context.
 */
public abstract class ContextBase {

    protected AppUtils appUtils;

    /**
     * Subclasses set both fields; nothing in this class does.
     */
    protected Context context;
}
