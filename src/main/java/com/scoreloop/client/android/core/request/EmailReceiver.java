/*
 * Maps receiver arguments to id strings for the "email" receiver type, accepting an argument only
 * when it is already a String.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.ReceiverType;

final class EmailReceiver implements ReceiverType {
	private EmailReceiver() {}

	EmailReceiver(byte unused) {
		this();
	}

	@Override
	public final String getTypeName() {
		return "email";
	}

	@Override
	public final String[] resolveIds(Object... ids) {
		// An empty argument list, or any element that is not a String, yields null rather than a
		// partly filled array.
		if (ids.length > 0) {
			final String[] array = new String[ids.length];			
				for (int i = 0; i < ids.length; ++i) {
					final Object object = ids[i];
					if (object instanceof String) {
						array[i] = (String) object;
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
