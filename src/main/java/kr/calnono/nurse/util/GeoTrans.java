/*
 * Turns two degree coordinates into a distance over a sphere of radius 6371, the value NMapFinder
 * rounds and sorts by.
 */
package kr.calnono.nurse.util;

public class GeoTrans {

    /** 지구 반지름 (km) */
    private static final double EARTH_RADIUS = 6371;

    /**
     * 두 지점 사이의 대권 거리를 km 로 돌려준다 (haversine).
     */
    public static double getDistancebyGeo(GeoPoint p1, GeoPoint p2) {
        double lat1 = Math.toRadians(p1.getLatitude());
        double lat2 = Math.toRadians(p2.getLatitude());
        double dLat = lat2 - lat1;
        // Longitude wrapping needs no handling: a 359 degree difference gives the same squared
        // sine as 1 degree.
        double dLng = Math.toRadians(p2.getLongitude() - p1.getLongitude());

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);

        return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
