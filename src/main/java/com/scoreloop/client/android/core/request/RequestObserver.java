/*
 * The callback pair through which a RequestController reports its outcome, passing itself as the
 * argument.
 */
package com.scoreloop.client.android.core.request;

public interface RequestObserver {
	public void onFailed(RequestController controller);
	public void onSucceeded(RequestController controller);
}
