package com.kakao;

/**
 * Stand-in for the Kakao SDK's MyStoryInfo: a posted story.
 */
public class MyStoryInfo {

	private final String id;

	MyStoryInfo(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
