package com.kakao;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK's Session: the sign-in state of one local user.
 * No sign-in is kept between runs; the session opens in the login screen that LoginButton starts.
 */
public class Session {

	private static final Session current = new Session();

	/** Told when this session opens or closes. */
	SessionCallback callback;
	private boolean opened;

	/**
	 * Makes callback the one told of this session's opening and closing.
	 * @return false: no stored sign-in is restored, so nothing is being opened
	 */
	public static boolean initializeSession(Context context, SessionCallback callback) {
		current.callback = callback;
		return false;
	}

	public static Session getCurrentSession() {
		return current;
	}

	public boolean isOpened() {
		return opened;
	}

	/** Signs the local user in at once and tells the callback. */
	public void open() {
		opened = true;
		if (callback != null) {
			callback.onSessionOpened();
		}
	}

	/** Signs out; callback hears of it if the session was open. */
	public void close(SessionCallback callback) {
		if (opened) {
			opened = false;
			if (callback != null) {
				callback.onSessionClosed(null);
			}
		}
	}
}
