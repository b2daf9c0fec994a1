/*
 * Wraps the caller's listener for a score submit so the offline cache is saved or updated in an
 * AsyncTask before the caller hears the result.
 */
package com.scoreloop.client.android.core.request;

final class ScoreSubmitListener implements RequestListener {
	final RequestListener listener;
	final ScoreSubmitRequest request;

	ScoreSubmitListener(ScoreSubmitRequest request, RequestListener listener) {
		this.request = request;
		this.listener = listener;
	}

	public final void onSuccess(BaseController controller) {
		// A score with no server-assigned identifier starts no task, so the wrapped listener gets
		// no callback.
		if (this.request.score.getIdentifier() == null) {
			return;
		}
		new ScoreSubmitSuccessTask(this, controller).execute(new Void[0]);
	}

	public final void onFailure(BaseController controller, Exception exception) {
	
			new ScoreSubmitFailureTask(this, controller, exception).execute(new Void[0]);
	}
}
