package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.RankingInfo;

/**
 * Learns the user from a ranking result, fills the session user only if it is empty, then resumes
 * the owner's load.
 */
final class ScoreLoadListener
  implements RequestListener
{
  final ScoreLoadController owner;

  ScoreLoadListener(ScoreLoadController paramOwner)
  {
    this.owner = paramOwner;
  }

  
  public final void onSuccess(BaseController paramRequest)
  {
    // The request passed in must be a ScoreListRequest, or this cast fails.
    RankingInfo localRankingInfo = ((ScoreListRequest)paramRequest).getRankingInfo();
    if ((this.owner.session != null) && (this.owner.session.getUser() == null))
      this.owner.session.setUser(localRankingInfo.getUser());
    // Resumes with the ranking's user even when the session already had another user.
    ScoreLoadController.continueWithUser(this.owner, localRankingInfo.getUser());
  }

  public final void onFailure(BaseController paramRequest, Exception paramException)
  {
    this.owner.getListener().onFailure(this.owner, paramException);
  }
}
