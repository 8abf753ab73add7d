// Stand-in for com.baidu.location.BDLocation of the Baidu Location SDK, which no registry serves:
// one location report of LocationClient.
package com.baidu.location;

public class BDLocation {

    /** Fixed by the GPS provider. */
    public static final int TypeGpsLocation = 61;
    /** No location: no provider had one, or location access is not allowed (latitude, longitude 0). */
    public static final int TypeCriteriaException = 62;
    /** Fixed by a provider other than GPS. */
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String time;

    BDLocation(int locType, double latitude, double longitude, String time) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The time of the fix (or of the report, when there is none), as yyyy-MM-dd HH:mm:ss. */
    public String getTime() {
        return time;
    }
}
