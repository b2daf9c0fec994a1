/*
 * Loads pages of games from the server for a named list or for a user, and keeps the loaded page
 * in a PagingState. The load methods and setUser record the list key and user, then requestPage
 * builds a GameListRequest from the offset and range end and sends it. handleResponse turns the
 * returned JSON array into Game objects and hands them to the paging state. nextPage and
 * previousPage move the offset using that same state, so they depend on an earlier load.
 */
package com.scoreloop.client.android.core.request;

import java.util.ArrayList;
import java.util.List;

import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.model.Device;
import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GameListController extends BaseController {

	/**
	 * When true, the session's device goes into each request, where it adds a device filter to
	 * list-based searches.
	 */
	private boolean			autoLoad	= true;
	private String			listKey		= null;
	private final PagingState		paging		= new PagingState();
	private User			user		= null;

	public GameListController(RequestListener requestListener) {
		super(null, requestListener);
	}

	private void loadGames(String listKey, User user) {
		// A key that is not the same reference as the stored one clears the user and paging first.
		// The same key keeps them, and both cases reload from offset 0.
		if (this.listKey != listKey)
		{
			this.reset();
			this.listKey = listKey;
			this.user = user;
		}
		requestPage(0);
	}

	private void requestPage(int offset) {
		prepareRequest();
		paging.setRangeOffset(offset);
		Device device = autoLoad ? getClientSession().getDevice() : null;
		GameListRequest request = new GameListRequest(this, getSession(), user, listKey, device, offset, this.paging.getRangeEnd());
		request.setTimeout(600000L);
		sendRequest(request);
	}

	private void reset() {
		this.user = null;
		this.listKey = null;
		this.paging.reset();
	}

	public final List getGames() {
		return paging.getItems();
	}

	/**
	 * Sets the page size, which feeds getRangeEnd and therefore the per_page value of later
	 * requests.
	 */
	public final void setPageOffset(int limit) {
		paging.setPageSize(limit);
	}

	public final void setUser(User user) {
		if (user == null)
		{
			throw new IllegalArgumentException("user must not be null");
		}
		// A different user resets paging and the same user keeps it; either way the first page is
		// requested again.
		if (!user.equals(this.user))
		{
			reset();
			this.user = user;
		}
		requestPage(0);
	}

	@Override
	final boolean handleResponse(Request request, Response response) {
		try
		{
			// A non-200 status or a missing JSON array becomes an exception that sneakyThrow
			// rethrows unchecked.
			if (response.getStatusCode() != 200 || response.getJsonArray() == null)
			{
				throw new Exception("Request failed");
			}
			final List newItems = new ArrayList();
			final JSONArray array = response.getJsonArray();
			final int length = array.length();
			final Game game = getClientSession().getGame();
			for (int i = 0; i < length; i++)
			{
				final JSONObject object = array.getJSONObject(i).getJSONObject(Game.JSON_KEY);
				final Game currentGame = new Game(object);
				// When a listed game equals the session's own game, the existing instance is
				// refreshed from the JSON and reused, so callers share one object for it.
				if (game != null && game.equals(currentGame))
				{
					game.readJson(object);
					newItems.add(game);
				} else
				{
					newItems.add(currentGame);
				}
			}
			paging.applyResult(newItems);
			return true;
		} catch (Throwable throwable)
		{
			throw sneakyThrow(throwable);
		}
	}

	public final boolean hasNextPage() {
		return paging.hasMore();
	}

	public final boolean hasPreviousPage() {
		return paging.hasPrevious();
	}

	public final void nextPage() {
		if (!paging.hasMore())
		{
			throw new IllegalStateException("There's no next range");
		}
		// Without a current range the next request starts at 0; otherwise it starts where the
		// loaded items end.
		if (paging.hasRange())
		{
			requestPage(paging.getItemsEnd());
		} else
		{
			requestPage(0);
		}
	}

	public final void previousPage() {
		if (!paging.hasPrevious())
		{
			throw new IllegalStateException("There's no previous range");
		}
		// Same fallback as nextPage: with no range the first page is requested.
		if (paging.hasRange())
		{
			requestPage(paging.getPreviousOffset());
		} else
		{
			requestPage(0);
		}
	}

	public final void loadBuddyGames() {
		loadGames("#buddy_games", getUser());
	}

	public final void loadFeaturedGames() {
		loadGames("#featured_games", null);
	}

	public final void loadPopularGames() {
		loadGames("#popular_games", null);
	}

	public final void loadNewGames() {
		loadGames("#new_games", null);
	}

	public final void disableAutoLoad() {
		this.autoLoad = false;
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
