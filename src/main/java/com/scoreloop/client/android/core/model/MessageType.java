/*
 * Message kinds, each mapped to the string written as message_type, or to null to omit it.
 */
package com.scoreloop.client.android.core.model;

public enum MessageType {
	ABUSE_REPORT("abuse_report"), RECOMMENDATION("recommendation"), TARGET_INFERRED(null);
	private final String value;

	MessageType(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}
}
