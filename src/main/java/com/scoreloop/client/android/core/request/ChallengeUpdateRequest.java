/*
 * Update variant of ChallengeRequest: a PUT to a path that names both the game identifier and the
 * challenge identifier, taken from the game and challenge fields the superclass holds.
 */
package com.scoreloop.client.android.core.request;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Game;
import com.scoreloop.client.android.core.server.HttpMethod;
import com.scoreloop.client.android.core.server.Session;

final class ChallengeUpdateRequest extends ChallengeRequest
{
  public ChallengeUpdateRequest(Session session, Game game, Challenge challenge)
  {
    super(session, game, challenge);
  }

  @Override
  public final String getPath() {
    return String.format("/service/games/%s/challenges/%s", this.game.getIdentifier(), this.challenge.getIdentifier());
  }

  @Override
  public final HttpMethod getMethod() {
    return HttpMethod.PUT;
  }
}
