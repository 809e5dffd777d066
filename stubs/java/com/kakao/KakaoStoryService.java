package com.kakao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the Kakao SDK's KakaoStoryService: keeps photos and stories of the local user
 * on this device only. Answers come on the main thread, as from the network.
 */
public class KakaoStoryService {

	/** Kinds of story. */
	public enum StoryType {
		PHOTO
	}

	/** Takes a photo file; answers a local URL named after it. */
	public static void requestUpload(final KakaoStoryHttpResponseHandler<KakaoStoryUpload> handler,
			final File file) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				if (!file.isFile()) {
					handler.onFailure(new APIErrorResult("no such file: " + file));
				} else {
					handler.onHttpSuccess(new KakaoStoryUpload("kakaostory://local/" + file.getName()));
				}
			}
		});
	}

	/** Posts a story built by PhotoKakaoStoryPostParamBuilder; answers an id made from its text and photos. */
	public static void requestPost(StoryType type, final KakaoStoryHttpResponseHandler<MyStoryInfo> handler,
			final Bundle parameters) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				String content = parameters.getString(PhotoKakaoStoryPostParamBuilder.CONTENT);
				String[] images = parameters.getStringArray(PhotoKakaoStoryPostParamBuilder.IMAGE_URLS);
				String id = Integer.toHexString((content + Arrays.toString(images)).hashCode());
				handler.onHttpSuccess(new MyStoryInfo(id));
			}
		});
	}

	/** Runs request on the main thread, or fails it there when the session is closed. */
	private static void post(final KakaoStoryHttpResponseHandler<?> handler, final Runnable request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (Session.getCurrentSession().isOpened()) {
					request.run();
				} else {
					handler.onHttpSessionClosedFailure(new APIErrorResult("session closed"));
				}
			}
		});
	}
}
