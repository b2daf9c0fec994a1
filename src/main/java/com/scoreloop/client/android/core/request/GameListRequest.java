/*
 * Describes the GET request for one page of games. The path picks a user's games when a user is
 * given and all games otherwise. The params carry offset, per_page and an optional search list.
 * GameListController creates one per page, and every field is fixed at construction.
 */
package com.scoreloop.client.android.core.request;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Session;
import com.scoreloop.client.android.core.model.Device;
import com.scoreloop.client.android.core.model.User;

final class GameListRequest extends Request {

	final GameListController	owner;
	private final int		perPage;
	private final int		offset;
	private final Device device;

	public GameListRequest(GameListController owner, Session session, User user, String searchList, Device device, int offset, int perPage) {
		super(session);
		this.owner = owner;
		this.offset = offset;
		this.perPage = perPage;
		this.user = user;
		this.searchList = searchList;
		this.device = device;
	}

	@Override
	public final String getPath() {
		// For example, a user with id "u1" yields /service/users/u1/games.
		return user != null ? String.format("/service/users/%s/games", user.getId()) : "/service/games";
	}

	@Override
	public final JSONObject buildParams() {
		final JSONObject params = new JSONObject();
		try
		{
			params.put("offset", offset);
			params.put("per_page", perPage);
			// search_list is sent only when a list id is given, and the device filter is nested
			// inside it, so a device without a list id adds nothing.
			if (searchList != null)
			{
				final JSONObject searchListJSON = new JSONObject();
				searchListJSON.put("id", searchList);
				if (device != null) {
					final SearchQuery searchQuery = new SearchQuery();
					searchQuery.addCondition(new SearchFilter("playable_by_device", FilterOperator.EXACT, device.getId()));
					searchListJSON.put("definition", searchQuery.toJson());
				}
				params.put("search_list", searchListJSON);
			}
		} catch (JSONException cause)
		{
			// put declares JSONException, so it is wrapped unchecked because buildParams declares
			// no checked exception.
			throw new IllegalStateException(cause);
		}
		return params;
	}

	@Override
	public final HttpMethod getMethod() {
		return HttpMethod.GET;
	}

	private final User		user;
	private final String	searchList;
}
