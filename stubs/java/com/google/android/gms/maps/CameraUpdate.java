package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps CameraUpdate: a new target, with a new zoom or the old one.
 */
public final class CameraUpdate {

	private final LatLng target;
	/** NaN keeps the current zoom. */
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition from) {
		return new CameraPosition(target, Float.isNaN(zoom) ? from.zoom : zoom);
	}
}
