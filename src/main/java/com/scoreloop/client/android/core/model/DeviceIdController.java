/*
 * Persists a DeviceId through PersistentStore by supplying the storage key and the conversions
 * between DeviceId and JSON.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.scoreloop.client.android.core.util.PersistentStore;

public final class DeviceIdController extends PersistentStore {

	public DeviceIdController(){
		super();
	}

	public DeviceIdController(Context context) {
		super(context);
	}

	@Override
	protected final String getStorageKey() {
		return "edce0eda-3cc1-4144-b11f-c4bbe62da4a6";
	}

	@Override
	protected final Object fromJson(JSONObject jsonObject) throws JSONException {
		return new DeviceId(jsonObject);
	}

	@Override
	protected final JSONObject toJson(Object object) throws JSONException {
		// The cast is unchecked, so passing anything other than a DeviceId throws
		// ClassCastException.
		return ((DeviceId) object).toJson();
	}

}
