/*
 * Returns a newly built LocationFragment on every call, so each city lookup gets its own fragment.
 */
package com.solratix.uplusally.helpers;

import android.content.Context;

import com.solratix.uplusally.components.fragments.LocationFragment;
import com.solratix.uplusally.components.fragments.LocationFragment_;

public class LocationFragmentFactory {
    Context context ;
    public LocationFragment getLocationFragment(){
        return LocationFragment_.newBuilder().build();
    }
}
