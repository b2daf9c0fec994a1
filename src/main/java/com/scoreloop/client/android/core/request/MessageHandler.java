/*
 * Dispatches Android messages to the AchievementCallback carried in message.obj for a fixed
 * target: what 1 means synced, 2 updated, 3 failure; other codes are ignored.
 */
package com.scoreloop.client.android.core.request;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
  private AchievementTarget target;

  public MessageHandler(AchievementTarget target)
  {
    this.target = target;
  }

  @Override
  public final void handleMessage(Message message) {
    AchievementCallback callback = (AchievementCallback) message.obj;
    switch (message.what) {
    case 1:
      callback.onSynced(this.target);
      break;
    case 2:
      callback.onUpdated(this.target);
      break;
    case 3:
      callback.onFailure();
      break;
    }
  }
}
