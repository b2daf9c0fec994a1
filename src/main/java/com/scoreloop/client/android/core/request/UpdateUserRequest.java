/*
 * Builds a PUT request that sends a user's email, login and image formatter as JSON under the user
 * key. The three values are captured when the request is built.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.Formatter;
import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateUserRequest extends UserRequest {
	public static Object tag = UpdateUserRequest.class;
	private final String email;
	private final String login;
	private final Formatter imageCopy;
	
	public UpdateUserRequest(RequestCallback callback, Game game, User user) {
		super(callback, game, user);
		// These snapshots are taken at construction, so later edits to the user's email, login or
		// formatter are not what gets sent.
		this.email = user.getEmail();
		this.login = user.getLogin();
		this.imageCopy = user.getImageFormatter();
		setTag(tag);
	}

	@Override
	public final JSONObject getBody() {
		JSONObject json = new JSONObject();
		try {
			// Writes the snapshots back into the shared user object before serializing; as a
			// result, calling getBody resets those three fields on the user itself.
			user.setEmail(email);
			user.setLogin(login);
			user.setImageFormatter(imageCopy);
			json.put(User.JSON_KEY, user.toJSONObject());
		} catch (JSONException e) {
			throw new IllegalStateException("Invalid user data", e);
		}
		return json;
	}

	@Override
	public final HttpMethod getHttpMethod() {
		return HttpMethod.PUT;
	}
}
