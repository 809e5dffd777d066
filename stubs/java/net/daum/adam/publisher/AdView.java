package net.daum.adam.publisher;

import android.content.Context;
import android.widget.FrameLayout;

import net.daum.adam.publisher.impl.AdError;

/**
 * Stand-in for the Daum AdAM ad SDK's AdView: a view that shows nothing.
 * No ad is ever requested, so the settings are taken and ignored.
 */
public class AdView extends FrameLayout {

	/** Banner change animations. */
	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	/** Told when an ad could not be shown (never, here). */
	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public AdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
	}

	public void destroy() {
	}
}
