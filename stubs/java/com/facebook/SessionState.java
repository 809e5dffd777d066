package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState: the states Session reports to its StatusCallback.
 */
public enum SessionState {
	OPENED,
	OPENED_TOKEN_UPDATED
}
