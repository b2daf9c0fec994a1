/*
 * Bridges the session-authentication listener to a RequestController by reporting failures and
 * authentication success to that controller's observer.
 */
package com.scoreloop.client.android.core.request;

final class ControllerCallback implements RequestListener {

	final RequestController controller;
	
	ControllerCallback(RequestController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onFailure(BaseController baseController, Exception error) {
		// On failure, unlinks the provider from the session user before telling the observer, so
		// observers see the link already removed.
		controller.getProvider().unlinkFrom(controller.getUser());
		controller.getObserver().onFailed(controller);
	}

	@Override
	public final void onSuccess(BaseController baseController) {
		if (baseController.getClass().isAssignableFrom(SessionAuthTask.class)) {
			controller.checkAndNotify();
		}
	}
}
