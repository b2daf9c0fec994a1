/*
 * Background step of loadAchievements: decides whether the achievements can come from the local
 * store. Then, on the UI thread, it either reports success or falls back to a server list request
 * with a 120000 ms (two-minute) timeout.
 */
package com.scoreloop.client.android.core.request;

import android.os.AsyncTask;

final class AchievementSyncTask extends AsyncTask
{
  final AchievementController controller;

  AchievementSyncTask(AchievementController controller) {
    this.controller = controller;
  }

  @Override
  protected final Object doInBackground(Object[] uris) {
    Boolean result;

    if (this.controller.getClient().isSessionUser(this.controller.getUser())) {
      if (this.controller.enabled) {
        if (!this.controller.getStore().isReady()) {
          result = Boolean.FALSE;
        } else {
          this.controller.loadAchievementsLocally();
          result = Boolean.TRUE;
        }
      } else {
        this.controller.loadAchievementsLocally();
        result = Boolean.TRUE;
      }
    } else {
      result = Boolean.FALSE;
    }
    return result;
  }

  @Override
  protected final void onPostExecute(Object result) {
    if (((Boolean) result).booleanValue()) {
      this.controller.notifySuccess();
    } else {
      AchievementListRequest request = new AchievementListRequest(
          this.controller.getSession(), this.controller.getUser(),
          this.controller.getGame(), this.controller.getAwardBundle());

      request.setTimeout(120000L);
      this.controller.submitRequest(request);
    }
  }
}
