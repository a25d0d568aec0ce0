/*
 * Lazily builds one process-wide instance from the application context and fills the inherited
 * appUtils and context fields. The AndroidAnnotations view notifier is cleared while init runs and
 * restored afterwards.
 */
package jeremy.tools.components;

import android.content.Context;

import jeremy.tools.utils.AppUtilsImpl;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContextSingleton extends ContextBase {

    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {

            OnViewChangedNotifier previousNotifier;

            previousNotifier = OnViewChangedNotifier.replaceNotifier(null);

            // Storing the application context keeps a passed Activity from being held by the
            // static instance.
            instance = new ContextSingleton(context.getApplicationContext());
            instance.init();

            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private static ContextSingleton instance;

    private Context appContext;

    private ContextSingleton(Context context) {
        appContext = context;
    }

    private void init() {
        appUtils = AppUtilsImpl.create(appContext);
        context = appContext;
    }
}
