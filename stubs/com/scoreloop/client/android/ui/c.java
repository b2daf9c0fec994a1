// Stand-in for the leaderboard service's observer: it hears a request to start a game.
package com.scoreloop.client.android.ui;

public interface c {

  /** Starts a game in the given mode. */
  void a(Integer mode);
}
