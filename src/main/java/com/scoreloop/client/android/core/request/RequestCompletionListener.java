/*
 * A marker interface that adds no methods to RequestListener.
 */
package com.scoreloop.client.android.core.request;

public interface RequestCompletionListener extends RequestListener {
	
}
