/*
 * Fragment that owns an AMap location client set up for a single high-accuracy fix with address
 * data. The client is built lazily, on onReady or on the first startLocating call. It is stopped
 * and destroyed together with the fragment.
 */
package com.solratix.uplusally.components.fragments;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import jeremy.tools.components.BaseFragment;

public class LocationFragment extends BaseFragment {
    public AMapLocationClient locationClient;
    private AMapLocationListener locationListener;


    @Override
    protected void onInit () {

    }


    /**
     * The listener is attached only when the client is created, so setLocationListener must be
     * called before onReady or startLocating to take effect.
     */
    private void initLocationClient (Context context) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient (context);
            AMapLocationClientOption option = new AMapLocationClientOption ();
            option.setLocationMode (AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One-shot mode: each startLocating call yields one fix rather than continuous
            // updates.
            option.setOnceLocation (true);
            option.setNeedAddress (true);
            locationClient.setLocationOption (option);
            if (locationListener != null) {
                locationClient.setLocationListener (locationListener);
            }
        }
    }


    public void startLocating (Context context) {
        if (locationClient == null) {
            initLocationClient (context);
        }
        locationClient.startLocation ();
    }


    public void setLocationListener (AMapLocationListener listener) {
        this.locationListener = listener;
    }


    @Override
    public void onReady () {
        super.onReady ();
        initLocationClient (activity);
    }


    @Override
    public void onDestroy () {
        if (locationClient != null) {
            locationClient.stopLocation ();
            locationClient.onDestroy ();
        }
        super.onDestroy ();
    }
}
