package com.mitazo.berryboom.gameloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mitazo.berryboom.PuzzleScreen;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.board.Level;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

  private final GameHarness h = new GameHarness();

  @After
  public void stop() {
    h.stop();
  }

  @Test
  public void tapsPopBerriesBreakIceSpendStarsAndScoreByTheMultiplier() {
    // pack 1, stage 0: frozen down-shooter, blank, stone / pink, right-shooter, pink
    h.open(GameHarness.puzzle(1, 0, 0));
    final Level level = h.thread().game;
    h.tapCell(0, 2, 2, 3);
    assertEquals("a stone takes no tap", 0, level.getRemainingCells());
    h.tapCell(0, 0, 2, 3);
    GameHarness.await("ice break", () -> GameHarness.sounds().wasResourcePlayed(R.raw.ice_break));
    assertEquals("the first tap is free", 8, level.getGoal());
    assertFalse(GameHarness.sounds().wasResourcePlayed(R.raw.pop));
    h.tapCell(0, 0, 2, 3);
    GameHarness.await("the seed pops the berry below", () -> Level.getTotalScore() == 3);
    assertTrue(GameHarness.sounds().wasResourcePlayed(R.raw.pop));
    assertEquals(7, level.getGoal());
    h.settle();
    h.tapCell(1, 1, 2, 3);
    GameHarness.await("the stage is cleared", () -> h.thread().getPaused());
    assertEquals("third tap: points x2", 5, Level.getTotalScore());
    assertEquals(6, level.getGoal());
  }

  @Test
  public void aClearedPackGivesItsBonusSavesItsStarsAndUnlocksTheNextPack() {
    // pack 0, last stage, 4 stars left: two diagonal shooters over a pink, two pinks at the bottom
    h.open(GameHarness.puzzle(0, 2, 100).putExtra("mGlobalPuzzleStars", 4));
    final GameThread thread = h.thread();
    h.tapCell(0, 0, 4, 3);
    h.settle();
    h.tapCell(0, 2, 4, 3);
    h.settle();
    h.tapCell(3, 0, 4, 3);
    h.settle();
    assertEquals(2, thread.game.getGoal());
    final int points = Level.getTotalScore();
    h.tapCell(3, 2, 4, 3);
    GameHarness.await("the next pack is loaded", () -> thread.game.getLevelIndex() == 1);
    h.settle();
    assertEquals("one star left: 10 bonus points", points + 10, Level.getTotalScore());
    assertEquals(1, h.screen.getSharedPreferences("mSharedPreferenceSave", 0).getInt("mGlobalPuzzlePack0", -1));
    assertTrue(thread.getPaused());
    GameHarness.draw(new LevelWinFrameDrawer(thread));
    h.tap(h.button(3));
    assertFalse("next plays on", thread.getPaused());
    assertEquals(0, thread.game.getStage());
    assertEquals("the new pack's stars", 8, thread.game.getGoal());
    h.controller.pause();
    assertEquals(1, h.screen.getSharedPreferences("mSharedPreference", 0).getInt("mGlobalPuzzleMPack", 0));
    final PuzzleScreen chooser = Robolectric.buildActivity(PuzzleScreen.class).setup().get();
    assertTrue(chooser.findViewById(2).isEnabled());
    assertEquals("(1/15)", ((TextView) chooser.findViewById(100)).getText().toString());
  }
}
