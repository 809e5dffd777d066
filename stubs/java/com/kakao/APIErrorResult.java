package com.kakao;

/**
 * Stand-in for the Kakao SDK's APIErrorResult: why a request failed.
 */
public class APIErrorResult {

	private final String message;

	APIErrorResult(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
