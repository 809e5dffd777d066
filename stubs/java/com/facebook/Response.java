package com.facebook;

import com.facebook.model.GraphObject;

/**
 * Stand-in for the Facebook SDK's Response: a Request's answer, an object or an error.
 */
public class Response {

	private final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	/** @return the answer, or null when the request failed */
	public GraphObject getGraphObject() {
		return graphObject;
	}

	/** @return null when the request succeeded */
	public FacebookRequestError getError() {
		return error;
	}
}
