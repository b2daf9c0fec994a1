/*
 * POSTs a message assembled by MessageController. The constructor copies the target, type, text
 * and receiver groups into a new Message, so later setTarget, setMessageType or setText calls on
 * the controller's message don't change this request. The receiver group objects themselves are
 * shared. The path includes the game id when the owner has a game with an id.
 */
package com.scoreloop.client.android.core.request;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Session;
import com.scoreloop.client.android.core.model.Message;
import com.scoreloop.client.android.core.model.ReceiverGroup;

final class MessageRequest extends Request {

	final MessageController	owner;
	private final Message			payload;

	public MessageRequest(MessageController owner, Message message, Session session) {
		super(session);
		this.owner = owner;
		final Message copyMessage = new Message();
		copyMessage.setTarget(message.getTarget());
		copyMessage.setMessageType(message.getMessageType());
		copyMessage.setText(message.getText());
		final List receivers = message.getReceivers();
		for (int i = 0; i < receivers.size(); ++i) {
			copyMessage.addReceiver((ReceiverGroup) receivers.get(i));
		}
		this.payload = copyMessage;
	}

	@Override
	public final String getPath() {
		String gameId = null;
		if (owner.getGame() != null) {
			gameId = owner.getGame().getId();
		}
		// For example, game "g" and user "u" give /service/games/g/users/u/message; with no game
		// id the result is /service/users/u/message.
		return gameId != null ? String.format("/service/games/%s/users/%s/message", gameId, owner.getUser().getId()) : String.format("/service/users/%s/message", owner.getUser().getId());
	}

	@Override
	public final JSONObject buildParams() {
		try 
		{
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("message", payload.toJson());
			return jsonObject;
		}
		catch (JSONException cause) 
		{
			throw new IllegalStateException(cause);
		}
	}

	@Override
	public final HttpMethod getMethod() {
		return HttpMethod.POST;
	}
}
