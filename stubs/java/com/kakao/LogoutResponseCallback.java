package com.kakao;

/**
 * Stand-in for the Kakao SDK's LogoutResponseCallback: the answer to UserManagement.requestLogout.
 */
public abstract class LogoutResponseCallback {

	protected abstract void onSuccess(long userId);

	protected abstract void onFailure(APIErrorResult errorResult);
}
