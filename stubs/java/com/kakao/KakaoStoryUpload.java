package com.kakao;

/**
 * Stand-in for the Kakao SDK's KakaoStoryUpload: where an uploaded photo is kept.
 */
public class KakaoStoryUpload {

	private final String url;

	KakaoStoryUpload(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
