// Stand-in for the leaderboard service's client. There is no server: the scores it takes stay in
// the running app, where LeaderboardsScreenActivity lists them.
package com.scoreloop.client.android.ui;

import com.scoreloop.client.android.core.model.ab;

import java.util.ArrayList;
import java.util.List;

public final class n {

  private static final n instance = new n();

  private final List<ab> scores = new ArrayList<ab>();
  private c observer;

  /** The one client of the app. */
  public static n a() {
    return instance;
  }

  /** Sets the observer that hears start requests, or none with null. */
  public void a(final c newObserver) {
    observer = newObserver;
  }

  /** Called once the app's menu shows: the service would greet the player; there is none. */
  public void b() {
  }

  /** Keeps a score; the flag asks for it to be kept on the device as well, as all are here. */
  public void a(final ab score, final Boolean local) {
    synchronized (scores) {
      scores.add(score);
    }
  }

  /** Submits a result in a game mode. */
  public void a(final Double result, final Integer mode) {
    final ab score = new ab(result, null);
    score.a(mode);
    a(score, Boolean.FALSE);
  }

  /** What the service does when a player picks a game to play: the observer starts it. */
  public void requestGame(final Integer mode) {
    if (observer != null) {
      observer.a(mode);
    }
  }

  /** The scores taken so far. */
  List<ab> getScores() {
    synchronized (scores) {
      return new ArrayList<ab>(scores);
    }
  }
}
