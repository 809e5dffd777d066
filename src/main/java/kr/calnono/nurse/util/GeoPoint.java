/*
 * Holds one latitude and longitude pair in degrees, fixed at construction since there are no
 * setters, and read by GeoTrans.
 */
package kr.calnono.nurse.util;

/**
 * 위도, 경도 한 쌍 (도 단위)
 */
public class GeoPoint {

    private double latitude;
    private double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
