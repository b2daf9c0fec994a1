/*
 * Saves the request's score to its offline cache off the UI thread, then reports success through
 * the request once saving has ended.
 */
package com.scoreloop.client.android.core.request;

import android.os.AsyncTask;

final class BackgroundSubmitTask
  extends AsyncTask
{
  final ScoreSubmitRequest request;

  BackgroundSubmitTask(ScoreSubmitRequest request)
  {
    this.request = request;
  }

  protected final Object doInBackground(Object[] params)
  {
    this.request.offlineCache.saveScore(this.request.score);
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    this.request.notifySuccess();
  }
  
}
