/*
 * Builds a DELETE request that removes one user from another user's buddy list; the request has no
 * body.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.RequestCallback;

import org.json.JSONObject;

class DeleteBuddyRequest extends RelatedUserRequest {
	
	public static Object tag = DeleteBuddyRequest.class;
	
	public DeleteBuddyRequest(RequestCallback callback, User user, User friend) {
		// No game is passed, so this request never depends on a game.
		super(callback, null, user, friend);
		setTag(tag);
	}

	@Override
	public final String getPath() {
		// Both identifiers are read when the path is built, so both users must be non-null by
		// then.
		return String.format("/service/users/%s/buddies/%s", owner.getIdentifier(), user.getIdentifier());
	}

	@Override
	public final JSONObject getBody() {
		return null;
	}

	@Override
	public final HttpMethod getHttpMethod() {
		return HttpMethod.DELETE;
	}

}
