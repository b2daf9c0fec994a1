package com.scoreloop.client.android.core.request;

final class ScoreSubmitListener implements RequestListener {
	final RequestListener listener;
	final ScoreSubmitRequest request;

	ScoreSubmitListener(ScoreSubmitRequest paramScoreSubmitRequest, RequestListener paramListener) {
		this.request = paramScoreSubmitRequest;
		this.listener = paramListener;
	}

	public final void onSuccess(BaseController paramRequest) {
		// A success whose score has no identifier is dropped: the cache is not updated and the
		// caller gets no callback.
		if (this.request.score.getIdentifier() == null) {
			return;
		}
		new ScoreSubmitSuccessTask(this, paramRequest).execute(new Void[0]);
	}

	public final void onFailure(BaseController paramRequest, Exception paramException) {
	
			// Every failure first stores the score locally, then notifies the caller.
			new ScoreSubmitFailureTask(this, paramRequest, paramException).execute(new Void[0]);
	}
}
