package com.scoreloop.client.android.core.request;

/**
 * This {@code interface} describes a listener for request completion
 * events. Such a listener has two methods {@code onSuccess()} and {@code
 * onFailure} - each get hit with an appropriate call-back pointing back to
 * the corresponding instance of {@link BaseController}.
 * 
 */
public interface RequestListener {
	/**
	 * Called when the request has completed successfully.
	 * 
	 * @param request
	 *            The {@link BaseController} instance in question.
	 */
	public void onSuccess(BaseController request);

	/**
	 * Called when the request has failed.
	 * 
	 * @param request
	 *            The {@link BaseController} instance in question.
	 * @param exception
	 *            The cause of the failure.
	 */
	public void onFailure(BaseController request, Exception exception);
}
