/*
 * Listener callbacks for an achievement target being synced, updated, or failing.
 */
package com.scoreloop.client.android.core.request;

public interface AchievementCallback extends RequestListener
{
  void onSynced(AchievementTarget target);

  void onUpdated(AchievementTarget target);

  void onFailure();
}
