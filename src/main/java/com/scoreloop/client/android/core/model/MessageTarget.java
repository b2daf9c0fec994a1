/*
 * Target of a message: it supplies the id and type string that Message serializes.
 */
package com.scoreloop.client.android.core.model;

public interface MessageTarget {
	public String getTargetType();

	public String getId();

	public boolean isAvailable();
}
