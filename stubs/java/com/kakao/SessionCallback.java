package com.kakao;

import com.kakao.exception.KakaoException;

/**
 * Stand-in for the Kakao SDK's SessionCallback: told when the Session opens or closes.
 */
public interface SessionCallback {

	void onSessionOpened();

	void onSessionClosed(KakaoException exception);
}
