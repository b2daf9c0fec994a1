/*
 * Keeps the list of achievements for one user, built from an award bundle, a
 * SqliteAchievementStore cache and a server response. loadAchievements checks that a bundle
 * exists, then runs AchievementSyncTask. That task either fills the list from the local store or
 * sends a list request, whose reply arrives in handleResponse. For the session user, the server
 * entries are merged into the locally loaded ones and the store is then cleared. For any other
 * user, the server entries are padded with default entries for awards the server did not return.
 * The award bundle and the store are created on first use and cached in fields.
 */
package com.scoreloop.client.android.core.request;

import android.content.Context;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.AwardBundle;
import com.scoreloop.client.android.core.model.CacheStore;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.storage.SqliteAchievementStore;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Response;
import com.scoreloop.client.android.core.util.ErrorLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AchievementController extends BaseController
{
  /**
   * While null, getAwardBundle first reuses the bundle cached on the game, and stores any freshly
   * loaded bundle back on the game.
   */
  private static String bundleName = null;
  private AwardBundle awardBundle;
  /**
   * Starts as an immutable empty list; setAchievements replaces it with an unmodifiable view, so
   * callers of getAchievements cannot change it.
   */
  private List achievements;
  private CacheStore store;
  /**
   * Read by AchievementSyncTask: when false, the session user's achievements come from the local
   * store without checking whether the store is ready.
   */
  boolean enabled;
  /**
   * Defaults to the current user; handleResponse and the sync task compare it with the session
   * user to choose between a local merge and a server-only list.
   */
  User user;

  public AchievementController(RequestListener requestListener)
  {
    super(null, requestListener);
    this.achievements = Collections.emptyList();
    this.store = null;
    this.awardBundle = null;
    this.enabled = true;
    this.user = getCurrentUser();
  }

  /**
   * Linear search for the entry whose award matches awardId and whose user id equals userId; a
   * null userId matches only entries without a user id. Throws IllegalStateException when no
   * bundle is available.
   */
  private Achievement findAchievement(String awardId, String userId)
  {
    ensureAwardBundle();

    Award award = getAwardBundle().getAward(awardId);
    Iterator iterator = this.achievements.iterator();

    while (iterator.hasNext())
    {
      Achievement achievement = (Achievement) iterator.next();
      boolean same;
      if (userId == null)
      {
        same = (achievement.getUserId() == null);
      }
      else
      {
        same = userId.equals(achievement.getUserId());
      }
      if (award.equals(achievement.getAward()) && same)
      {
        return achievement;
      }
    }
    return null;
  }

  /**
   * Folds each server achievement into a local one: first the entry for the same user, else an
   * entry without a user that is not yet submitted, else a new Achievement bound to the store.
   * Example: server entry (award A, user U), no local U entry, an unsubmitted null-user A entry
   * present, so the merge goes into that null-user entry. The store is cleared once all entries
   * are merged.
   */
  private void mergeAchievements(List achievements) throws JSONException
  {
    Iterator iterator = achievements.iterator();

    while (iterator.hasNext())
    {
      Achievement a1 = (Achievement) iterator.next();
      Award award = a1.getAward();
      String awardId = award.getIdentifier();
      Achievement a2 = findAchievement(awardId, a1.getUserId());

      if (a2 == null)
      {
        // A submitted entry without a user is rejected here, so the merge goes to a new
        // Achievement instead.
        a2 = findAchievement(awardId, (String) null);
        if (a2 != null && a2.isSubmitted())
        {
          a2 = null;
        }
      }
      if (a2 == null)
      {
        a2 = new Achievement(award, null, getStore());
      }
      a2.mergeWith(a1, false);
    }
    getStore().clear();
  }

  /**
   * Appends one default Achievement for each award that no entry already refers to, modifying the
   * list in place, so it must be mutable. Matching uses Award equality through a HashSet. Example:
   * entries for awards A and B, with bundle awards A, B and C, gain one entry for C.
   */
  private static void addMissingAchievements(List achievements, List awards)
  {
    Set set = new HashSet();
    Iterator iterator = achievements.iterator();

    while (iterator.hasNext()) {
      Achievement achievement = (Achievement) iterator.next();
      set.add(achievement.getAward());
    }

    Iterator iterator2 = awards.iterator();

    while (iterator2.hasNext()) {
      Award award = (Award) iterator2.next();
      if (!set.contains(award)) {
        achievements.add(new Achievement(award));
      }
    }
  }
  
  private void setAchievements(List achievements) {
    this.achievements = Collections.unmodifiableList(achievements);
  }

  /**
   * Precondition check used before award lookups; getAwardBundle may trigger a lazy load here.
   */
  private void ensureAwardBundle() {
    if (getAwardBundle() == null) {
      throw new IllegalStateException("no SLAwards.bundle found in the assets");
    }
  }

  /**
   * Rebuilds the list in bundle order. Each award contributes all of its stored achievements, or
   * one fresh store-bound Achievement when none are stored. An award whose fetch throws is logged
   * and left out, so the list can cover fewer awards than the bundle.
   */
  final void loadAchievementsLocally() {
    List result = new ArrayList();
    AwardBundle awards = getAwardBundle();
    CacheStore store = getStore();

    Iterator iterator = awards.getAwards().iterator();
    while (iterator.hasNext()) {
      Award award = (Award) iterator.next();
      try {
        List achievements = store.fetch(award);

        if (achievements.size() > 0) {
          result.addAll(achievements);
        } else {
          result.add(new Achievement(award, null, store));
        }
      } catch (Exception e) {
        e.printStackTrace();
        String message = "can't create achievement from local store for award: " + award;
        ErrorLog.log();
      }
    }

    setAchievements(result);
  }

  /**
   * Counts distinct awards with at least one achieved entry, so two achieved entries for the same
   * award count once.
   */
  public final int getCompletedCount()
  {
    Set set = new HashSet();
    Iterator iterator = this.achievements.iterator();

    while (iterator.hasNext())
    {
      Achievement achievement = (Achievement) iterator.next();
      if (achievement.isAchieved())
      {
        set.add(achievement.getAward());
      }
    }
    return set.size();
  }

  public final void setUser(User user) {
    if (user == null) {
      throw new IllegalArgumentException("user must not be null");
    }
    this.user = user;
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  final boolean handleResponse(Request request, Response response) {
    try
    {
      if (response.getStatusCode() == 200) {
        JSONObject result = response.getJsonObject();
        JSONArray achievements = result.getJSONArray("achievements");
        AwardBundle awardBundle = getAwardBundle();
        List awards = awardBundle.getAwards();
        List serverAchievements = new ArrayList();
        int n = achievements.length();

        for (int i = 0; i < n; i++) {
          // Each array element wraps its achievement under Achievement.ROOT_KEY.
          JSONObject jsonObject = achievements.getJSONObject(i).getJSONObject(Achievement.ROOT_KEY);
          Achievement achievement = new Achievement(awardBundle, jsonObject);

          if (awards.contains(achievement.getAward())) {
            serverAchievements.add(achievement);
          }
        }

        // The session user's list is built from local data first so that server data can be merged
        // on top of it.
        if (getClient().isSessionUser(this.user))
        {
          loadAchievementsLocally();
          mergeAchievements(serverAchievements);
        }
        else
        {
          addMissingAchievements(serverAchievements, awards);
          setAchievements(serverAchievements);
        }
        return true;
      }
      throw new IllegalStateException("invalid response status: " + response.getStatusCode());
    }
    catch (Exception exception) {
      throw new IllegalStateException(exception);
    }
  }

  public final List getAchievements() {
    return this.achievements;
  }

  /**
   * Created on first use from the client context, the award bundle and the game id, then reused.
   */
  final CacheStore getStore() {
    if (this.store == null) {
      Context context = getClient().getContext();
      String gameId = getGame().getIdentifier();
      this.store = new SqliteAchievementStore(context, getAwardBundle(), gameId);
    }
    return this.store;
  }

  /**
   * Resolution order: the cached field, then the game's bundle while bundleName is null, then
   * AwardBundle.load. A bundle loaded while bundleName is null is also stored on the game, so
   * later lookups reuse it.
   */
  public final AwardBundle getAwardBundle() {
    AwardBundle awardBundle;

    if (this.awardBundle != null) {
      awardBundle = this.awardBundle;
    } else {
      if ((this.awardBundle == null) && (bundleName == null)) {
        this.awardBundle = getGame().getAwardBundle();
      }

      if (this.awardBundle == null) {
        this.awardBundle = AwardBundle.load(getClient().getContext(), getGame().getIdentifier(), bundleName);
        if (bundleName == null) {
          getGame().setAwardBundle(this.awardBundle);
        }
      }
      awardBundle = this.awardBundle;
    }

    return awardBundle;
  }

  public final User getUser() {
    return this.user;
  }

  /**
   * Fails fast without a bundle, then prepares the request and hands the choice between local data
   * and the server to AchievementSyncTask.
   */
  public final void loadAchievements() {
    ensureAwardBundle();
    prepareRequest();
    new AchievementSyncTask(this).execute(new Void[0]);
  }

  public final boolean isStoreReady()
  {
    boolean ready = getStore().isReady();
    return ready;
  }
}
