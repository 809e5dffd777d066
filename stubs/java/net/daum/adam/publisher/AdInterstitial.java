package net.daum.adam.publisher;

import android.content.Context;

/**
 * Stand-in for the Daum AdAM ad SDK's AdInterstitial: a full-screen ad that is never ready
 * and never shown.
 */
public class AdInterstitial {

	public AdInterstitial(Context context) {
	}

	public void setClientId(String clientId) {
	}

	/** @return false: no ad is ever loaded */
	public boolean isReady() {
		return false;
	}

	/** Does nothing: no ad is requested. */
	public void loadAd() {
	}
}
