/*
 * Collects a message's target, optional text, type and a list of receiver groups, and turns them
 * into one JSON object with toJson. A target must be set before toJson is called, because building
 * the target part throws IllegalStateException without one. Receivers are added one group at a
 * time and written in insertion order.
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Message {

	/**
	 * addReceiver keeps this list free of duplicates, and ReceiverGroup equality compares only the
	 * receiver type.
	 */
	private final List receivers = new ArrayList();
	private MessageTarget target;
	private String text;
	private MessageType messageType = MessageType.TARGET_INFERRED;

	private JSONArray buildReceiversJson() {
		JSONArray jsonArray = new JSONArray();
		for (Iterator iter = this.receivers.iterator(); iter.hasNext();) {
			ReceiverGroup elem = (ReceiverGroup) iter.next();
			try {
				jsonArray.put(elem.toJson());
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return jsonArray;
	}

	private JSONObject buildTargetJson() {
		if (this.target == null) throw new IllegalStateException();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", this.target.getId());
			jsonObject.put("target_type", this.target.getTargetType());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return jsonObject;
	}

	/**
	 * Returns the list itself, not a copy, so changes made through it show up in toJson.
	 */
	public final List getReceivers() {
		return this.receivers;
	}

	public final void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}

	public final void addReceiver(ReceiverGroup receiverGroup) {
		// A group whose receiver type is already present is dropped, even if its user ids differ.
		if (!this.receivers.contains(receiverGroup)) this.receivers.add(receiverGroup);
	}

	public final void setTarget(MessageTarget target) {
		if (target == null) throw new IllegalArgumentException();
		this.target = target;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final MessageTarget getTarget() {
		return this.target;
	}

	public final String getText() {
		return this.text;
	}

	public final MessageType getMessageType() {
		return this.messageType;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("target", buildTargetJson());
		jsonObject.put("receivers", buildReceiversJson());
		if (this.text != null) jsonObject.put("text", this.text);
		// TARGET_INFERRED has a null value, so the message_type key is left out for it.
		String typeValue = this.messageType.getValue();
		if (typeValue != null) {
			jsonObject.put("message_type", typeValue);
		}
		return jsonObject;
	}
}
