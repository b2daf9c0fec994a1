/*
 * Handles the ranking lookup that a ScoreLoadController starts. On success it reads the user from
 * the ranking info. It sets that user on the session only when the session has none yet, then
 * continues loading. On failure it reports to the owner's listener, naming the owner as source.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.RankingInfo;

final class ScoreLoadListener
  implements RequestListener
{
  final ScoreLoadController owner;

  ScoreLoadListener(ScoreLoadController owner)
  {
    this.owner = owner;
  }

  
  public final void onSuccess(BaseController controller)
  {
    // The cast requires the finished controller to be a ScoreListRequest.
    RankingInfo rankingInfo = ((ScoreListRequest)controller).getRankingInfo();
    if ((this.owner.session != null) && (this.owner.session.getUser() == null))
      this.owner.session.setUser(rankingInfo.getUser());
    ScoreLoadController.continueWithUser(this.owner, rankingInfo.getUser());
  }

  public final void onFailure(BaseController controller, Exception exception)
  {
    this.owner.getListener().onFailure(this.owner, exception);
  }
}
