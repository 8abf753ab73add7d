// Stand-in for com.baidu.location.LocationClientOption of the Baidu Location SDK, which no
// registry serves: the settings of a LocationClient.
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;

    /** Whether the GPS provider's last fix may be used. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** No caller reads an address from a report, so none is filled whatever the type. */
    public void setAddrType(String addrType) {
    }

    /** Coordinates stay as Android reports them (WGS84); no coordinate system is converted to. */
    public void setCoorType(String coorType) {
    }
}
