package com.kakao;

import android.os.Bundle;

/**
 * Stand-in for the Kakao SDK's PhotoKakaoStoryPostParamBuilder: the parameters of a photo story.
 */
public class PhotoKakaoStoryPostParamBuilder {

	static final String IMAGE_URLS = "image_url_list";
	static final String CONTENT = "content";

	private final String[] imageURLs;
	private String content = "";

	public PhotoKakaoStoryPostParamBuilder(String[] imageURLs) {
		this.imageURLs = imageURLs;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** @throws KakaoParameterException when there is no photo URL or no text */
	public Bundle build() throws KakaoParameterException {
		if (imageURLs == null || imageURLs.length == 0) {
			throw new KakaoParameterException("no image URL");
		}
		for (String url : imageURLs) {
			if (url == null || url.isEmpty()) {
				throw new KakaoParameterException("empty image URL");
			}
		}
		if (content == null) {
			throw new KakaoParameterException("no content");
		}
		Bundle parameters = new Bundle();
		parameters.putStringArray(IMAGE_URLS, imageURLs);
		parameters.putString(CONTENT, content);
		return parameters;
	}
}
