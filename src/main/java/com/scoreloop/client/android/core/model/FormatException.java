/*
 * Checked exception carrying a message together with its underlying cause.
 */
package com.scoreloop.client.android.core.model;

public final class FormatException extends Exception {

	public FormatException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
