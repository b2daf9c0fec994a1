/*
 * Identifies the device by a UUID string and a creation time, and converts to and from JSON with
 * the keys uuid and date.
 */
package com.scoreloop.client.android.core.model;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents data that uniquely identify a single physical device.
 * 
 */
public final class DeviceId {
	private final Date		createdAt;
	private final String	uuid;

	public DeviceId() {
		// Locally made IDs get a "-generated" suffix after the random UUID.
		this.uuid = UUID.randomUUID().toString() + "-generated";
		this.createdAt = new Date();
	}

	public DeviceId(JSONObject jsonObject) throws JSONException {
		super();

		this.uuid = jsonObject.getString("uuid");
		// The date is stored as epoch milliseconds, and getString or getLong throws JSONException
		// if its key is missing.
		this.createdAt = new Date(jsonObject.getLong("date"));
	}

	public final String getUuid() {
		return this.uuid;
	}

	public final JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("uuid", this.uuid);
		jsonObject.put("date", this.createdAt.getTime());
		return jsonObject;
	}
}
