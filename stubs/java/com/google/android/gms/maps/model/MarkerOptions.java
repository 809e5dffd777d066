package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps MarkerOptions: what a new Marker is made of.
 */
public final class MarkerOptions {

	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** Nothing is drawn, so the icon is not kept. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
