/*
 * Holds one custom permission name as a string constant for lookup in code.
 */
package kr.calnono.nurse;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.example.SearchMJ.permission.MAPS_RECEIVE";
    }
}
