package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.server.HttpMethod;

/**
 * contextGame is never assigned here, so getPath needs it set elsewhere before use.
 */
class GetContextRequest extends UserRequest {
	public static Object tag = GetContextRequest.class;
	private Game contextGame;

	@Override
	public final String getPath() {
		return String.format("/service/games/%s/users/%s/context", contextGame.getIdentifier(), user.getIdentifier());
	}

	@Override
	public final HttpMethod getHttpMethod() {
		return HttpMethod.GET;
	}
	
	/**
	 * Built with no callback, game or user; these must be supplied before sending.
	 */
	protected GetContextRequest() {
		super(null, null, null);
	}

}
