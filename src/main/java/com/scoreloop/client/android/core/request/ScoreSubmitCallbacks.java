package com.scoreloop.client.android.core.request;

/**
 * Relays only the generic success and failure callbacks to the request's listener; every other
 * callback throws IllegalStateException.
 */
final class ScoreSubmitCallbacks
  implements AchievementCallback
{
  final ScoreSubmitRequest request;

  ScoreSubmitCallbacks(ScoreSubmitRequest paramScoreSubmitRequest)
  {
    this.request = paramScoreSubmitRequest;
  }

  public final void onFailure()
  {
    throw new IllegalStateException();
  }

  public final void onSynced(AchievementTarget paramAchievementTarget)
  {
    throw new IllegalStateException();
  }

  public final void onSuccess(BaseController paramController)
  {
    // The owning ScoreSubmitRequest is reported instead of the controller passed in.
    this.request.getListener().onSuccess(this.request);
  }

  public final void onFailure(BaseController paramController, Exception paramException)
  {
    this.request.getListener().onFailure(this.request, paramException);
  }

  public final void onUpdated(AchievementTarget paramAchievementTarget)
  {
    throw new IllegalStateException();
  }
}
