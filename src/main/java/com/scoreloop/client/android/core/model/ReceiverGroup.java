/*
 * Pairs a receiver type with user ids and serializes them as one receivers entry of a message;
 * equality and hash follow the type alone.
 */
package com.scoreloop.client.android.core.model;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiverGroup {
	private final String[] userIds;
	private final ReceiverType receiverType;

	public ReceiverGroup(ReceiverType receiverType, String[] userIds) {
		this.receiverType = receiverType;
		// Stores the given array itself, without a copy.
		this.userIds = userIds;
	}

	public final ReceiverType getReceiverType() {
		return this.receiverType;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("receiver_type", this.receiverType.getTypeName());
		// An empty id array writes only receiver_type, with no users key.
		if (this.userIds.length > 0) jsonObject.put("users", new JSONArray(Arrays.asList(this.userIds)));
		return jsonObject;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof ReceiverGroup)) return super.equals(o);
		ReceiverGroup other = (ReceiverGroup) o;
		if (other == this) return true;
		// User ids are ignored, matching hashCode and the de-duplication in Message.
		return this.receiverType.equals(other.receiverType);
	}

	@Override
	public final int hashCode() {
		// Uses the same field as equals, so equal groups hash alike.
		return this.receiverType.hashCode();
	}
}
