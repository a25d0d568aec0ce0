/*
 * Application entry that, after the base setup, starts JPush with debug mode off and points
 * StorageDirs at a path under the external storage directory.
 */
package com.solratix.uplusally.components;

import android.os.Environment;

import cn.jpush.android.api.JPushInterface;

import java.io.File;

import jeremy.tools.StorageDirs;
import jeremy.tools.components.AppContext;

public class MyContext extends AppContext {
    public final String storagePath
            = Environment.getExternalStorageDirectory()+ File.separator+""+ File.separator;


    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        StorageDirs.setBasePath(storagePath);
    }
}
