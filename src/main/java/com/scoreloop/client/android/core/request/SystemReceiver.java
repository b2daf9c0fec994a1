/*
 * System receiver type that takes no ids. No arguments yield an empty array; any arguments yield
 * null, which MessageController rejects.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.ReceiverType;

final class SystemReceiver implements ReceiverType {

	private final String[]	NO_USERS	= new String[0];

	private SystemReceiver() {}

	SystemReceiver(byte unused) {
		this();
	}

	@Override
	public final String getTypeName() {
		return "system";
	}

	@Override
	public final String[] resolveIds(Object... ids) {
		return ids.length > 0 ? null : NO_USERS;
	}
}
