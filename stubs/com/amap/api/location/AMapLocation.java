/* Stand-in for the AMap location SDK (com.amap.api.location): one fix, its city, or an error code. */
package com.amap.api.location;

public class AMapLocation {

    /** No fix: the device has no last known location, or locating is not permitted. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;

    /** The fix could not be turned into a city. */
    public static final int ERROR_CODE_FAILURE_PARSER = 5;

    private final int errorCode;
    private final String city;

    AMapLocation(int errorCode, String city) {
        this.errorCode = errorCode;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }
}
