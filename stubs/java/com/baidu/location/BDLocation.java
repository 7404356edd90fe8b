// Stand-in for the Baidu location SDK fix, written from this app's callers: a snapshot of LocationClient's place.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeNetWorkLocation = 161;

    private final double latitude = LocationClient.latitude, longitude = LocationClient.longitude;
    private final String city = LocationClient.city;
    private final int locType = LocationClient.locType;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
