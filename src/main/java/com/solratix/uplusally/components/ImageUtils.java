package com.solratix.uplusally.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** The degrees a picture is to be turned by, from its EXIF orientation; 0 without one. */
    public static int readPictureDegree(String path) {
        try {
            // Flipped and transposed orientations fall to the default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read counts as unturned, so callers never see the exception.
            return 0;
        }
    }

    /**
     * A sampleSize above 1 decodes a fraction of the pixels: 4 gives a quarter of the width and of
     * the height. The result is null when the file cannot be decoded.
     */
    public static Bitmap decodeBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The bitmap turned clockwise by degree; the same bitmap when degree is 0. */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Any multiple of 360, -360 included, returns the bitmap itself, not a copy.
        if (degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The last argument filters the pixels while turning. Width and height swap for 90 and
        // 270.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap shrunk, keeping its ratio, to fit in maxWidth by maxHeight; the same bitmap when it
     * fits already. E.g. 1600 by 900 in 800 by 600 gives 800 by 450.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio decides, so both sides fit. A scale above 1 means the picture is
        // smaller than the box, and it is not enlarged.
        float scale = Math.min(1.0F * maxWidth / bitmap.getWidth(), 1.0F * maxHeight / bitmap.getHeight());
        if (scale >= 1.0F) {
            return bitmap;
        }
        // At least 1 pixel each way, since a very thin picture could round to 0 and
        // createScaledBitmap rejects a size of 0.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The bitmap as a JPEG of this quality, in Base64. */
    public static String compressToString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // NO_WRAP keeps the text on one line, with no line breaks inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
