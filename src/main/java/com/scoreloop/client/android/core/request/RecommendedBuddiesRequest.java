/*
 * Asks the server for recommended buddies of the session user, reusing the inherited search-list
 * paging but supplying its own body.
 */
package com.scoreloop.client.android.core.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.Connector;

final class RecommendedBuddiesRequest extends SearchListRequest {
	public RecommendedBuddiesRequest(Connector connector, Game game, boolean isOnline, User referenceUser) {
		super(connector, game, isOnline, 1, "#recommended_buddies", null);
		this.setUser(referenceUser);
	}

	@Override
	public final JSONObject getBody() {
		final JSONObject result = new JSONObject();
		final JSONObject sessions = new JSONObject();
		try {
			// The body names the session's user, not the reference user passed to the constructor;
			// the paging JSON gets per_page added or overwritten.
			sessions.put("user_id", this.session.getUserId());
			result.put("user", sessions);

			final JSONObject searchList = this.pagingParams.toJson();
			searchList.put("per_page", this.perPage);
			result.put("search_list", searchList);
			return result;
		} catch (JSONException exception) {
			throw new IllegalStateException("Invalid data", exception);
		}
	}
}
