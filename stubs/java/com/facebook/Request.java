package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for the Facebook SDK's Request: answers the local user for /me and takes photo
 * uploads on this device only. Answers come on the main thread, as from the network.
 */
public class Request {

	/** Told of the /me answer. */
	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	/** Told of a request's answer. */
	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final Bitmap photo;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private Request(Session session, Bitmap photo, Callback callback) {
		this.session = session;
		this.photo = photo;
		this.callback = callback;
	}

	/** Answers the local user while session is open, else an error. */
	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session != null && session.isOpened()) {
					GraphUser user = new GraphUser(new JSONObject(Collections.singletonMap("name", "local user")));
					callback.onCompleted(user, new Response(user, null));
				} else {
					callback.onCompleted(null, new Response(null, new FacebookRequestError("session not open")));
				}
			}
		});
	}

	/** A photo upload; its "name" parameter is the caption. */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, image, callback);
	}

	public Bundle getParameters() {
		return parameters;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/**
	 * Answers an object whose id is made from the photo's pixels and caption; an error when
	 * publish_actions is not granted or there is no photo.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || !session.isOpened() || !session.getPermissions().contains("publish_actions")) {
					callback.onCompleted(new Response(null, new FacebookRequestError("publish_actions not granted")));
				} else if (photo == null) {
					callback.onCompleted(new Response(null, new FacebookRequestError("no photo")));
				} else {
					int[] pixels = new int[photo.getWidth() * photo.getHeight()];
					photo.getPixels(pixels, 0, photo.getWidth(), 0, 0, photo.getWidth(), photo.getHeight());
					String caption = parameters.getString("name", "");
					String id = Integer.toHexString(31 * Arrays.hashCode(pixels) + caption.hashCode());
					GraphObject posted = new GraphObject(new JSONObject(Collections.singletonMap("id", id)));
					callback.onCompleted(new Response(posted, null));
				}
			}
		});
	}
}
