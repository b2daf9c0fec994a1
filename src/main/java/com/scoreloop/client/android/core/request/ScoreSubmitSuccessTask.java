/*
 * After a successful submit, updates the score in the request's offline cache on a worker thread.
 * It then passes success to the wrapped listener along with the controller that finished.
 */
package com.scoreloop.client.android.core.request;

import android.os.AsyncTask;

final class ScoreSubmitSuccessTask
  extends AsyncTask
{
  final BaseController request;
  final ScoreSubmitListener wrapper;

  ScoreSubmitSuccessTask(ScoreSubmitListener wrapper, BaseController controller)
  {
    this.wrapper = wrapper;
    this.request = controller;
  }

  protected final Object doInBackground(Object[] params)
  {
    this.wrapper.request.offlineCache.updateScore(this.wrapper.request.score);
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    this.wrapper.listener.onSuccess(this.request);
  }

}
