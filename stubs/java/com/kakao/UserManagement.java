package com.kakao;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Kakao SDK's UserManagement: signs the local user out.
 */
public class UserManagement {

	/** The id of the one local user. */
	private static final long LOCAL_USER_ID = 1;

	/**
	 * Closes the current session (its callback hears of it) and answers on the main thread;
	 * fails when nobody is signed in.
	 */
	public static void requestLogout(final LogoutResponseCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Session session = Session.getCurrentSession();
				if (!session.isOpened()) {
					callback.onFailure(new APIErrorResult("not signed in"));
					return;
				}
				session.close(session.callback);
				callback.onSuccess(LOCAL_USER_ID);
			}
		});
	}
}
