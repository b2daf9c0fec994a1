/*
 * Describes a GET request for a user's buddy list, built on the shared user request and tagged
 * with its own class object.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.RequestCallback;

import org.json.JSONObject;

class BuddiesRequest extends UserRequest {
	public static Object tag = BuddiesRequest.class;
	
	public BuddiesRequest(RequestCallback callback, Game game, User user) {
		super(callback, game, user);
		setTag(tag);
	}

	@Override
	public final String getPath() {
		// The path uses only the user's identifier, so a missing game or game identifier gives the
		// same path and is never dereferenced beyond the null check.
		return (game == null || game.getIdentifier() == null) ? String.format("/service/users/%s/buddies", user.getIdentifier()) : String.format("/service/users/%s/buddies", user.getIdentifier());
	}

	@Override
	public final JSONObject getBody() {
		return null;
	}

}
