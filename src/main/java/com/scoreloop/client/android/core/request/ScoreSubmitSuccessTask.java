package com.scoreloop.client.android.core.request;

import android.os.AsyncTask;

/**
 * Updates the cached score after a server success, then notifies the caller.
 */
final class ScoreSubmitSuccessTask
  extends AsyncTask
{
  final BaseController request;
  final ScoreSubmitListener wrapper;

  ScoreSubmitSuccessTask(ScoreSubmitListener paramWrapper, BaseController paramController)
  {
    this.wrapper = paramWrapper;
    this.request = paramController;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Runs off the main thread; onPostExecute reports success only after this finishes.
    this.wrapper.request.offlineCache.updateScore(this.wrapper.request.score);
    return null;
  }

  protected final void onPostExecute(Object paramObject)
  {
    this.wrapper.listener.onSuccess(this.request);
  }

}
