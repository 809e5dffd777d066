package com.kakao.exception;

/**
 * Stand-in for the Kakao SDK's KakaoException: the reason a session closed (none, here).
 */
public class KakaoException extends Exception {
}
