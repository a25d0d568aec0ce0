/*
 * Base screen that exposes a lazily built JsBridge whose host lets page script close the screen,
 * start other screens, pick images and ask for the current city. An image pick stores the bridge's
 * callback and any ImageFilePath extra; onActivityResult later routes the two image request codes
 * to handleImageResult, which resolves a file path and hands it to processImage to rotate, scale,
 * encode and deliver through that callback. City requests use the cached value from AuthRepository
 * or run a LocationFragment in the container set by setLocationContainerId. Subclasses must assign
 * locationFactory and sessionStore before script asks for a city.
 */
package com.solratix.uplusally.components;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.solratix.uplusally.data.auth.AuthRepository;
import com.solratix.uplusally.components.bridge.JsBridge;
import com.solratix.uplusally.components.fragments.LocationFragment;
import com.solratix.uplusally.helpers.LocationFragmentFactory;

import jeremy.tools.components.BaseActivity;

public abstract class MyBaseActivity extends BaseActivity {

    protected LocationFragmentFactory locationFactory;

    protected AuthRepository sessionStore;

    /**
     * Holds only the most recent callback; a later pick replaces it before the earlier one
     * returns.
     */
    protected JsBridge.ResultCallback pickCallback;

    protected int locationContainerId;

    private JsBridge javascriptObject;

    /**
     * Path from the last launch intent's ImageFilePath extra, used when a result arrives with no
     * data.
     */
    protected String imagePath;

    public JsBridge getJavascriptObject() {
        // Built on first use and then reused, so the host and the event-bus unregistration act on
        // one bridge.
        if (javascriptObject == null) {
            javascriptObject = new JsBridge(this);
            javascriptObject.setHost(new JsBridge.Host() {
                @Override
                public void close() {
                    MyBaseActivity.this.finish();
                }

                @Override
                public void startActivityForResult(final Intent intent, boolean animation, int requestCode, JsBridge.ResultCallback callback) {
                    // Stored before launching so onActivityResult can reach it; a null intent
                    // leaves imagePath unchanged.
                    pickCallback = callback;
                    if (null != intent) {
                        imagePath = intent.getStringExtra("ImageFilePath");
                    }
                    MyBaseActivity.this.startActivityForResult(intent, requestCode);
                    if (animation) {
                        MyBaseActivity.this.overridePendingTransition(-1, -1);
                    }
                }

                @Override
                public void startActivity(Intent intent, boolean animation, boolean finish) {
                    MyBaseActivity.this.startActivity(intent);

                    if (finish) {
                        if (animation) {
                            finishNoAnimation();
                        } else {
                            finish();
                        }
                    }
                }

                @Override
                public void requestCity(final JsBridge.ResultCallback callback) {
                    // A cached non-empty city answers at once; with a null callback the cache is
                    // skipped and locating still starts, but its result is neither stored nor
                    // reported.
                    if (callback != null) {
                        String city = sessionStore.getCity();
                        if (!TextUtils.isEmpty(city)) {
                            callback.onSuccess(city);
                            return;
                        }
                    }

                    final LocationFragment fragment = locationFactory.getLocationFragment();
                    fragment.setLocationListener(new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation amapLocation) {
                            if (callback != null) {
                                // Error code 0 is the success case: the city is cached for later
                                // requests and reported; a null location or any other code reports
                                // an empty string.
                                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                                    String city = amapLocation.getCity();
                                    sessionStore.setCity(city);
                                    callback.onSuccess(city);
                                } else {
                                    callback.onSuccess("");
                                }
                            }
                        }
                    });

                    // The fragment is attached to locationContainerId before locating starts, so
                    // that id must be set first.
                    addFragment(locationContainerId, fragment, null);
                    fragment.startLocating(MyBaseActivity.this);
                }
            });

        }

        return javascriptObject;
    }

    protected void handleImageResult(Intent data) {
        String imgPath = null;
        if (data != null) {
            Uri imgUri = data.getData();
            if (imgUri != null) {
                // The MediaStore DATA column gives the file path for the picked content URI; if
                // the URI is missing or the cursor is null or empty, imgPath stays null.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(imgUri, filePathColumn, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imgPath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        } else {
            // A null intent falls back to the path saved when the pick was launched.
            imgPath = imagePath;
        }

        processImage(imgPath);
    }

    protected void processImage(String imgPath) {
        // Nothing is delivered when the path does not name an existing file, so pickCallback is
        // not called then.
        if (FileUtils.fileExists(imgPath)) {
            int degree = ImageUtils.readPictureDegree(imgPath);
            Bitmap img = ImageUtils.decodeBitmap(imgPath, 1);
            Bitmap newImg = ImageUtils.rotateBitmap(degree, img);
            // Each step may return the same bitmap; the previous one is recycled only when a new
            // one was made, so the bitmap still in use is never freed.
            if (!newImg.equals(img)) {
                img.recycle();
            }

            img = ImageUtils.scaleBitmap(newImg, 800, 600);
            if (!img.equals(newImg)) {
                newImg.recycle();
            }

            String encoded = ImageUtils.compressToString(img, 80);

            // The encoded string reaches the callback before the final bitmap is recycled.
            if (pickCallback != null) {
                pickCallback.onSuccess(encoded);
            }

            if (!img.isRecycled()) {
                img.recycle();
            }
        }
    }

    /** The bridge leaves the event bus with its screen, which the bus would otherwise keep. */
    @Override
    protected void unregisterEventBus() {
        super.unregisterEventBus();
        if (javascriptObject != null) {
            eventBus.unregister(javascriptObject);
        }
    }

    protected void setLocationContainerId(int containerId) {
        this.locationContainerId = containerId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and any non-OK result, including a cancelled pick, go to the
        // superclass, so pickCallback is not called for them.
        if (resultCode == RESULT_OK && (requestCode == 3073 || requestCode == 3074)) {
            handleImageResult(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
