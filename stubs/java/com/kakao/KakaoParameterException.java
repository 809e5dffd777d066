package com.kakao;

/**
 * Stand-in for the Kakao SDK's KakaoParameterException: thrown when post parameters are incomplete.
 */
public class KakaoParameterException extends Exception {

	public KakaoParameterException(String message) {
		super(message);
	}
}
