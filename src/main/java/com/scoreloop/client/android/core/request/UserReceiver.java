/*
 * Receiver type "user" that turns User arguments into their ids.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.ReceiverType;
import com.scoreloop.client.android.core.model.User;

final class UserReceiver implements ReceiverType {

	private UserReceiver() {}

	UserReceiver(byte unused) {
		this();
	}

	@Override
	public final String getTypeName() {
		return "user";
	}

	@Override
	public final String[] resolveIds(Object... ids) {
		// Empty arguments, or any element that is not a User, give null, which addReceivers
		// rejects as invalid users.
		if (ids.length != 0) {
			final String[] array = new String[ids.length];
			for (int i = 0; i < ids.length; ++i) {
				final Object obj = ids[i];
				if (obj instanceof User) {
					array[i] = ((User) obj).getId();
				}
				else {
					return null;
				}
			}
			return array;
		}
		return null;
	}
}
