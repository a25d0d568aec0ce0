/*
 * Checks location access through LocationManager. If an enabled GPS or network provider is listed,
 * it returns at once. Otherwise it registers a listener for GPS updates that removes itself on its
 * first callback of any kind. Every path returns true, so the outcome shows only in whether these
 * calls throw.
 */
package com.yanzhenjie.permission.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

/**
 * <p>测试定位权限。</p>
 */
class j implements l {

    private LocationManager locationManager;

    j(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean a() {
        // Passing true lists only enabled providers.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return true;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return true;
        } else {
            // A zero interval and a zero distance ask for updates as often as possible, and the
            // listener ends them itself. No Looper is passed, so the calling thread's Looper
            // receives the callbacks.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, new j.a(locationManager));
            return true;
        }
    }

    /** 收到任何定位回调后即取消监听。 */
    private static class a implements LocationListener {

        /**
         * Kept so that each callback can unregister this same listener instance.
         */
        private LocationManager locationManager;

        public a(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onProviderEnabled(String provider) {
            locationManager.removeUpdates(this);
        }

        @Override
        public void onProviderDisabled(String provider) {
            locationManager.removeUpdates(this);
        }
    }

}
