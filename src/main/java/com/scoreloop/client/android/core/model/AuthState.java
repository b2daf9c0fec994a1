/*
 * Lists authentication and device states that a Session tracks and reports.
 */
package com.scoreloop.client.android.core.model;

public enum AuthState {
	AUTHENTICATED,
	AUTHENTICATING,
	TIMEOUT,
	DEVICE_KNOWN,
	DEVICE_UNKNOWN,
	DEVICE_VERIFIED,
	FAILED, 
	INITIAL, 
	READY;
}
