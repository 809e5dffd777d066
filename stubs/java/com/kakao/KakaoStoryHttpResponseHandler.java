package com.kakao;

/**
 * Stand-in for the Kakao SDK's KakaoStoryHttpResponseHandler: the answer to a KakaoStoryService request.
 */
public abstract class KakaoStoryHttpResponseHandler<T> {

	protected abstract void onHttpSuccess(T result);

	protected abstract void onHttpSessionClosedFailure(APIErrorResult errorResult);

	protected abstract void onNotKakaoStoryUser();

	protected abstract void onFailure(APIErrorResult errorResult);
}
