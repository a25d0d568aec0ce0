package jeremy.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;

import java.io.File;

public class AppUtils {

    protected Context context;

    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The width of a w by h picture shown at height size, e.g. 25 by 33 at 18 gives 14.
     */
    public int scaleValue(int w, int h, int size) {
        // Float maths before rounding: 25 * 18 / 33 is 13.6, rounded to 14, where int division
        // would give 13. An h of 0 gives infinity, which rounds to Integer.MAX_VALUE.
        return Math.round(1.0F * w * size / h);
    }

    /**
     * A camera intent that writes the picture to a new file in dir; the file's path travels in the
     * extra "ImageFilePath".
     */
    public Intent createImageCaptureIntent(String dir) {
        File folder = new File(dir);
        // The result of mkdirs is not checked; it is false as well when the folder already exists.
        folder.mkdirs();
        File picture = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
        // The same path the camera writes to, as a plain string for the caller.
        intent.putExtra("ImageFilePath", picture.getAbsolutePath());
        return intent;
    }

    public Intent createPickImageIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public boolean isWeChatInstalled() {
        try {
            // Throws when the package is not installed. The info itself is not used.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
