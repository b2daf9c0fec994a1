/*
 * Describes a GET request for a user's achievements in one game, with the game identifier in the
 * path. The body carries the user id and an "achievement" object that holds the bundle identifier
 * as achievable_list_id.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.AwardBundle;
import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Request;
import com.scoreloop.client.android.core.server.Session;

import org.json.JSONException;
import org.json.JSONObject;

final class AchievementListRequest extends Request
{
  private final AwardBundle awardBundle;
  private final Game game;
  private final User user;

  public AchievementListRequest(Session session, User user, Game game, AwardBundle awardBundle)
  {
    super(session);
    this.user = user;
    this.game = game;
    this.awardBundle = awardBundle;
  }

  @Override
  public final String getPath()
  {
    return String.format("/service/games/%s/achievements", this.game.getIdentifier());
  }

  @Override
  public final JSONObject getBody()
  {
    JSONObject body = new JSONObject();
    try {
      body.put("user_id", this.user.getIdentifier());
      // With org.json, putting a null value removes the key, so without a bundle
      // achievable_list_id is left out of the nested object.
      String bundleId = this.awardBundle != null ? this.awardBundle.getIdentifier() : null;
      JSONObject achievement = new JSONObject();
      achievement.put("achievable_list_id", bundleId);
      body.put("achievement", achievement);

      return body;
    } catch (JSONException e) {
      // The JSONException is rethrown unchecked, with the original kept as the cause.
      throw new IllegalStateException("Invalid achievement request", e);
    }
  }

  @Override
  public final HttpMethod getMethod()
  {
    return HttpMethod.GET;
  }
}
