/*
 * Relays the outcome of a score sent through an AchievementTarget to the submit request's
 * listener, naming the submit request rather than the inner controller as source.
 */
package com.scoreloop.client.android.core.request;

final class ScoreSubmitCallbacks
  implements AchievementCallback
{
  final ScoreSubmitRequest request;

  ScoreSubmitCallbacks(ScoreSubmitRequest request)
  {
    this.request = request;
  }

  /**
   * The achievement-specific callbacks, this one, onSynced and onUpdated, each throw
   * IllegalStateException when reached.
   */
  public final void onFailure()
  {
    throw new IllegalStateException();
  }

  public final void onSynced(AchievementTarget target)
  {
    throw new IllegalStateException();
  }

  public final void onSuccess(BaseController controller)
  {
    this.request.getListener().onSuccess(this.request);
  }

  public final void onFailure(BaseController controller, Exception exception)
  {
    this.request.getListener().onFailure(this.request, exception);
  }

  public final void onUpdated(AchievementTarget target)
  {
    throw new IllegalStateException();
  }
}
