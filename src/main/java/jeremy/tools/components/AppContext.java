/*
 * Application class that builds the shared ContextSingleton as the process starts.
 */
package jeremy.tools.components;

import android.support.multidex.MultiDexApplication;

public class AppContext extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextSingleton.getInstance(this);
    }

}
