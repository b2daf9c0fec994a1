/*
 * Builds the server request that lists a user's buddies within one game: the path carries both
 * ids, and the body names a stored search ordered by login ascending. Every instance is stamped
 * with the same class-level tag, so they can be told apart as one kind of request.
 */
package com.scoreloop.client.android.core.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.Connector;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Request;

class GameBuddiesRequest extends Request {
	static final Object requestTag = GameBuddiesRequest.class;
	private Game game;
	private User user;

	public GameBuddiesRequest(Connector connector, User user, Game game) {
		super(connector);
		this.user = user;
		this.game = game;
		this.setRequestTag(requestTag);
	}

	@Override
	public final String getPath() {
		// Both ids are read at call time, so user and game must be non-null; user id u1 and game
		// id g1 give /service/users/u1/games/g1/buddies.
		return String.format("/service/users/%s/games/%s/buddies", this.user.getId(), this.game.getId());
	}

	@Override
	public final JSONObject getBody() {
		final JSONObject result = new JSONObject();
		try {
			final JSONObject searchList = new JSONObject();
			final SearchQuery searchQuery = new SearchQuery(new SortSpec("login", SortDirection.ASCENDING));

			searchList.put("name", "UserGameBuddiesSearch");
			searchList.put("definition", searchQuery.toJson());
			result.put("search_list", searchList);
			return result;
		} catch (JSONException exception) {
			throw new IllegalStateException("Invalid data", exception);
		}
	}

	@Override
	public final HttpMethod getMethod() {
		return HttpMethod.GET;
	}
}
