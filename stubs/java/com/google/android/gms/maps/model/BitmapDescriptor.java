package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptor: a marker picture. Nothing is drawn, so the
 * picture itself is not kept.
 */
public final class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
