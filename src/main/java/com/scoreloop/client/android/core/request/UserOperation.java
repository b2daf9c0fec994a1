/*
 * Names the user operations a verification request can carry, each with a fixed code.
 */
package com.scoreloop.client.android.core.request;

enum UserOperation {
	CREATE(21), RESET(22), UPDATE(23), VERIFY(20);

	private final int code;

	UserOperation(int code) {
		this.code = code;
	}
}
