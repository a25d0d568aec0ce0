/*
 * Builds directory paths under one settable base path, which defaults to a folder on external
 * storage. Every returned path ends with a separator.
 */
package jeremy.tools;

import android.os.Environment;

import java.io.File;

public class StorageDirs {

    /** 存储根目录。 */
    private static String basePath = Environment.getExternalStorageDirectory() + File.separator + "sample.tools" + File.separator;

    public static String getLogDir() {
        return basePath + "Log" + File.separator;
    }

    /**
     * A new base affects only paths fetched after the call.
     */
    public static void setBasePath(String basePath) {
        StorageDirs.basePath = basePath;
    }

    public static String getImagesDir() {
        return basePath + "Images" + File.separator;
    }

}
