/*
 * Names a kind of receiver and turns given parameters into user ids.
 */
package com.scoreloop.client.android.core.model;

public abstract interface ReceiverType {
	public abstract String getTypeName();
	public abstract String[] resolveIds(Object... params);
}
