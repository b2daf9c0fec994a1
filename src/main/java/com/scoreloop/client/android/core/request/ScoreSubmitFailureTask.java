/*
 * After a failed score submit, saves the score to the request's offline cache on a worker thread.
 * It then reports failure to the wrapped listener with a FormatException whose cause is the
 * original error.
 */
package com.scoreloop.client.android.core.request;

import android.os.AsyncTask;

import com.scoreloop.client.android.core.model.FormatException;

final class ScoreSubmitFailureTask
  extends AsyncTask
{
  final Exception error;
  final BaseController request;
  final ScoreSubmitListener wrapper;

  ScoreSubmitFailureTask(ScoreSubmitListener wrapper, BaseController controller, Exception exception)
  {
    this.wrapper = wrapper;
    this.request = controller;
    this.error = exception;
  }

  protected final Object doInBackground(Object[] params)
  {
    this.wrapper.request.offlineCache.saveScore(this.wrapper.request.score);
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    // The score is already in the local cache when this runs, which the message tells the caller.
    this.wrapper.listener.onFailure(this.request, new FormatException("Score could not be submitted. Stored in local leaderboard.", this.error));
  }

}
