/*
 * Defines a GET request for a user's context within a game.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.server.HttpMethod;

/**
 * getPath needs the game and user set before use.
 */
class GetContextRequest extends UserRequest {
	public static Object tag = GetContextRequest.class;

	@Override
	public final String getPath() {
		return String.format("/service/games/%s/users/%s/context", game.getIdentifier(), user.getIdentifier());
	}

	@Override
	public final HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}
	
	/**
	 * Callback, game and user all start null; because the constructor is protected, it can only be
	 * reached from this package or from subclasses.
	 */
	protected GetContextRequest() {
		super(null, null, null);
	}

}
