/*
 * Base for user-scoped requests: it holds the user and an optional game that subclasses use to
 * build paths, and defaults to a GET with no body.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.RequestCallback;

import org.json.JSONObject;

class UserRequest extends Request {
	public static Object tag = UserRequest.class;
	/**
	 * Both fields are protected so that subclasses can build their own paths and bodies from them.
	 */
	protected User user;
	protected Game game;
	
	public UserRequest(RequestCallback callback, Game game, User user) {
		super(callback);
		this.user = user;
		this.game = game;
		setTag(tag);
	}

	@Override
	public String getPath() {
		// With no game or game identifier, user "u1" gives /service/users/u1; with game "g1", it
		// gives /service/games/g1/users/u1. The user must be non-null in either case.
		return (game == null || game.getIdentifier() == null) ? String.format("/service/users/%s", user.getIdentifier()) : String.format("/service/games/%s/users/%s", game.getIdentifier(), user.getIdentifier());
	}

	@Override
	public JSONObject getBody() {
		return null;
	}

	@Override
	public HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}

}
