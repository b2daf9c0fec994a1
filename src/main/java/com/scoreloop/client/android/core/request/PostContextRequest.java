/*
 * Builds a POST request that uploads a user's context for a game, sending the serialized context
 * together with the user's version.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class PostContextRequest extends UserRequest {
	public static Object tag = PostContextRequest.class;

	protected PostContextRequest() {
		super(null, null, null);
	}
	

	@Override
	public final String getPath() {
		// Requires game and user to be set, or formatting the path throws.
		return String.format("/service/games/%s/users/%s/context", game.getIdentifier(), user.getIdentifier());
	}

	@Override
	public final JSONObject getBody() {
		// If the user is null, the body is an empty JSON object rather than null.
		JSONObject json = new JSONObject();
		try {
			if (this.user != null) {
				// The context is converted by JsonUtils, and the version goes with it under a
				// separate key.
				json.put("context", JsonUtils.toJson(user.getContext()));
				json.put("version", user.getVersion());
			}
		} catch (JSONException e) {
			// A JSON failure here becomes an unchecked exception, so callers of getBody need not
			// handle JSONException.
			throw new IllegalStateException("Invalid user data");
		}
		return json;
	}

	@Override
	public final HttpMethod getHttpMethod() {
		return HttpMethod.POST;
	}

}
