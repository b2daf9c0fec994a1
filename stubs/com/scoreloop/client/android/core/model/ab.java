// Stand-in for the leaderboard service's score: a result and the game mode it was made in.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public final class ab {

  private final Double result;
  private Integer mode;

  public ab(final Double result, final Map<String, Object> context) {
    this.result = result;
  }

  /** Sets the game mode of the score. */
  public void a(final Integer gameMode) {
    mode = gameMode;
  }

  public Double getResult() {
    return result;
  }

  public Integer getMode() {
    return mode;
  }
}
