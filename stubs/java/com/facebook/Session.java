package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Session: a local user who signs in at once and is
 * granted every permission asked for. No login screen is shown.
 */
public class Session {

	private static Session active;

	private final List<String> permissions = new ArrayList<String>();
	private StatusCallback callback;
	private boolean opened;

	/** Told of each change of the session. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Permissions to add to an open session. */
	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	/** Opens the active session (made on first use) and calls callback at once. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (active == null) {
			active = new Session();
		}
		active.callback = callback;
		active.opened = true;
		callback.call(active, SessionState.OPENED, null);
		return active;
	}

	/** @return the session openActiveSession made, or null before */
	public static Session getActiveSession() {
		return active;
	}

	public boolean isOpened() {
		return opened;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	/** Grants the permissions, then calls the session's callback again. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		callback.call(this, SessionState.OPENED_TOKEN_UPDATED, null);
	}

	/** @return false: no screen of this stand-in waits for a result */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
