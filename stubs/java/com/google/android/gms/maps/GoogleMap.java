package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for the Google Maps GoogleMap: draws nothing; makes markers and keeps where the
 * camera looks.
 */
public class GoogleMap {

	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	/** Moves at once: nothing is animated. */
	public void animateCamera(CameraUpdate update) {
		camera = update.apply(camera);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}
}
