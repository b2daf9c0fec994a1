/*
 * Plays whole games through GameHarness: each test opens GameScreen with a puzzle or mode intent,
 * taps board cells or presses keys, and then checks stars, moves, score, saved preferences, sounds
 * and started activities. The game loop runs on its own thread, so results are polled with
 * GameHarness.await, and settle gives falling sprites time to stop before the next tap. Popup
 * buttons are only found after a frame is drawn with a FrameDrawer, because GameHarness.button
 * reads the hit map that the HUD's last popup left. Level.getTotalScore and BerryBoom's launch
 * count are static, and some tests set them before opening a screen.
 */
package com.mitazo.berryboom.gameloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitazo.berryboom.BerryBoom;
import com.mitazo.berryboom.GameModesScreen;
import com.mitazo.berryboom.GameScreen;
import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.PuzzleContinueScreen;
import com.mitazo.berryboom.PuzzleScreen;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.board.Level;

import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {

  /**
   * JUnit makes a new test instance for each test method, so each test gets a fresh harness with
   * no screen until open is called.
   */
  private final GameHarness h = new GameHarness();

  @After
  public void stop() {
    // Hands the surface back through surfaceDestroyed; GameHarness.stop skips this when open never
    // ran and view is still null.
    h.stop();
  }

  @Test
  public void tapsPopBerriesBreakIceSpendStarsAndScoreByTheMultiplier() {
    // pack 1, stage 0: frozen down-shooter, blank, stone / pink, right-shooter, pink
    h.open(GameHarness.puzzle(1, 0, 0));
    final Level level = h.thread().game;
    // Cell (0,2) of this 2x3 board is the stone, so the tap must leave the move count at 0.
    h.tapCell(0, 2, 2, 3);
    assertEquals("a stone takes no tap", 0, level.getMoves());
    h.tapCell(0, 0, 2, 3);
    // The ice-break sound is the only sign here that the tap was handled, so the test polls for it
    // rather than checking at once.
    GameHarness.await("ice break", () -> GameHarness.sounds().wasResourcePlayed(R.raw.ice_break));
    assertEquals("the first tap is free", 8, level.getStars());
    assertFalse(GameHarness.sounds().wasResourcePlayed(R.raw.pop));
    // The second tap on the same cell fires the seed: the score reaches 3 and the stars drop from
    // 8 to 7, so this tap is the first one that costs a star.
    h.tapCell(0, 0, 2, 3);
    GameHarness.await("the seed pops the berry below", () -> Level.getTotalScore() == 3);
    assertTrue(GameHarness.sounds().wasResourcePlayed(R.raw.pop));
    assertEquals(7, level.getStars());
    // settle sleeps a fixed 2.5 seconds; without it the next tap could land on a cell whose berry
    // is still falling.
    h.settle();
    h.tapCell(1, 1, 2, 3);
    // The loop pauses when the stage is cleared, so a pause stands for the win here.
    GameHarness.await("the stage is cleared", () -> h.thread().getPaused());
    // The score goes from 3 to 5, and the message reads those 2 points as the third tap's points
    // doubled.
    assertEquals("third tap: points x2", 5, Level.getTotalScore());
    assertEquals(6, level.getStars());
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
    // 4 stars, then 3 taps leave 2, so one of the three taps cost nothing.
    assertEquals(2, thread.game.getStars());
    final int points = Level.getTotalScore();
    h.tapCell(3, 2, 4, 3);
    GameHarness.await("the next pack is loaded", () -> thread.game.getLevelIndex() == 1);
    h.settle();
    // The last tap spends one more star and leaves 1, which the message ties to the 10 bonus
    // points added when the pack is cleared.
    assertEquals("one star left: 10 bonus points", points + 10, Level.getTotalScore());
    assertEquals(1, h.screen.getSharedPreferences("mSharedPreferenceSave", 0).getInt("mGlobalPuzzlePack0", -1));
    assertTrue(thread.getPaused());
    // The drawn bitmap is thrown away; the draw is only made so that the HUD records where the win
    // popup's buttons are for h.button(3).
    GameHarness.draw(new LevelWinFrameDrawer(thread));
    h.tap(h.button(3));
    assertFalse("next plays on", thread.getPaused());
    assertEquals(0, thread.game.getStage());
    assertEquals("the new pack's stars", 8, thread.game.getStars());
    // onPause runs here, and only after it does the next pack number appear in mSharedPreference.
    h.controller.pause();
    assertEquals(1, h.screen.getSharedPreferences("mSharedPreference", 0).getInt("mGlobalPuzzleMPack", 0));
    final PuzzleScreen chooser = Robolectric.buildActivity(PuzzleScreen.class).setup().get();
    // The pack chooser built afterwards reads the saved progress: the view with id 2 is enabled
    // and the view with id 100 shows "(1/15)".
    assertTrue(chooser.findViewById(2).isEnabled());
    assertEquals("(1/15)", ((TextView) chooser.findViewById(100)).getText().toString());
  }

  @Test
  public void outOfStarsEndsTheGameWhoseScoreIsSubmittedAndKeptOnLeaving() {
    // Raises the static launch count to a multiple of 4, the case in which leaving shows the rate
    // dialog first.
    while (BerryBoom.getLaunchCount() % 4 != 0) {
      BerryBoom.incrementLaunchCount();
    }
    h.open(GameHarness.puzzle(1, 0, 50).putExtra("mGlobalPuzzleStars", 1));
    final GameThread thread = h.thread();
    // With 1 star, the first tap breaks the ice for free and the second pops for 3 points and
    // spends the last star, so the score is 50 + 3 = 53.
    h.tapCell(0, 0, 2, 3);
    h.tapCell(0, 0, 2, 3);
    GameHarness.await("the game ends", () -> !GameThread.getRunning());
    assertEquals(53, Level.getTotalScore());
    GameHarness.draw(new GameEndFrameDrawer(thread));
    final ShadowActivity shadow = shadowOf(h.screen);

    // Button 1 of the game-end popup is submit, and it starts the leaderboard screen.
    h.tap(h.button(1));
    assertEquals(LeaderboardsScreenActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

    h.tap(h.button(0));
    assertFalse("every fourth time the rate dialog comes first", h.screen.isFinishing());
    final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    // Confirming the dialog opens an ACTION_VIEW intent and stores mGlobalRate as true.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
    assertTrue(h.screen.getSharedPreferences("mSharedPreference", 0).getBoolean("mGlobalRate", false));

    // With the dialog done, menu finishes the screen on this second press.
    h.tap(h.button(0));
    assertTrue(h.screen.isFinishing());
    final ListView list = (ListView) ((ViewGroup) Robolectric.buildActivity(LeaderboardsScreenActivity.class).setup().get()
        .findViewById(android.R.id.content)).getChildAt(0);
    int listed = 0;
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      listed += list.getAdapter().getItem(i).toString().endsWith(". 53 (mode 0)") ? 1 : 0;
    }
    // Two rows for 53 in mode 0: one from the submit button and one kept when the game was left.
    assertEquals("submitted, then kept on leaving", 2, listed);
  }

  @Test
  public void theLastPackClearedWithStarsLeftEndsTheGameWithNoStarsKept() {
    // Moves the launch count off a multiple of 4, so menu finishes the screen at once with no rate
    // dialog.
    if (BerryBoom.getLaunchCount() % 4 == 0) {
      BerryBoom.incrementLaunchCount();
    }
    // pack 1, last stage: left-right, pink, blank / stone, blank, down / blank, pink, frozen up
    h.open(GameHarness.puzzle(1, 2, 50).putExtra("mGlobalPuzzleStars", 5));
    final GameThread thread = h.thread();
    h.tapCell(1, 2, 3, 3);
    h.settle();
    // There is no settle between this tap and the next, so both taps go in before the board stops
    // moving.
    h.tapCell(2, 2, 3, 3);
    h.tapCell(0, 0, 3, 3);
    h.settle();
    h.tapCell(2, 1, 3, 3);
    GameHarness.await("the game ends", () -> !thread.isAlive());
    // The pack record saved for pack 1 is 2, while the level read just below keeps 0 stars.
    assertEquals(2, h.screen.getSharedPreferences("mSharedPreferenceSave", 0).getInt("mGlobalPuzzlePack1", -1));
    assertEquals("the ended game keeps no stars", 0, thread.game.getStars());
    GameHarness.draw(new GameEndFrameDrawer(thread));
    h.tap(h.button(0));
    assertTrue(h.screen.isFinishing());
  }

  @Test
  public void backOrCentrePausesWithThePopupAndTheAdUntilBackResumes() {
    h.open(GameHarness.puzzle(0, 0, 0));
    final GameThread thread = h.thread();
    final View ad = ((ViewGroup) h.screen.findViewById(R.id.llAdContainer)).getChildAt(0);
    assertEquals(View.INVISIBLE, ad.getVisibility());
    // key returns what dispatchKeyEvent returned, so true means the screen consumed BACK.
    assertTrue(h.key(KeyEvent.KEYCODE_BACK));
    assertTrue(thread.getPaused());
    assertEquals("the ad shows while paused", View.VISIBLE, ad.getVisibility());
    GameHarness.draw(new PauseFrameDrawer(thread));
    assertTrue(h.key(KeyEvent.KEYCODE_BACK));
    assertFalse(thread.getPaused());
    assertEquals(View.INVISIBLE, ad.getVisibility());
    assertTrue(h.key(KeyEvent.KEYCODE_DPAD_CENTER));
    assertTrue(thread.getPaused());
    h.tapCell(0, 0, 3, 3);
    // The tap falls on a paused loop and counts no move.
    assertEquals("no play while paused", 0, thread.game.getMoves());
    GameHarness.draw(new PauseFrameDrawer(thread));
    // Button 2 of the pause popup is back, which resumes the loop and hides the ad again.
    h.tap(h.button(2));
    assertFalse(thread.getPaused());
    assertEquals(View.INVISIBLE, ad.getVisibility());
  }

  @Test
  public void leavingSavesTheGameThatContinueAndARecreatedScreenTakeUp() {
    h.open(GameHarness.puzzle(0, 0, 0));
    final GameThread thread = h.thread();
    h.tapCell(0, 0, 3, 3);
    // The first tap scores 12; the next one clears stage 0.
    GameHarness.await("the first chain", () -> Level.getTotalScore() == 12);
    h.settle();
    h.tapCell(0, 2, 3, 3);
    GameHarness.await("the next stage", () -> thread.game.getStage() == 1);
    h.settle();
    GameHarness.draw(new LevelWinFrameDrawer(thread));
    h.tap(h.button(3));
    h.tapCell(2, 1, 3, 3);
    GameHarness.await("the second chain", () -> Level.getTotalScore() == 24);
    h.settle();
    h.controller.pause();
    final SharedPreferences prefs = h.screen.getSharedPreferences("mSharedPreference", 0);
    assertEquals(1, prefs.getInt("mGlobalPuzzleLevel", 0));
    // 24 points were reached, but the save keeps 12, the score at the start of stage 1, because
    // that stage is played again from its start.
    assertEquals("the stage is played again", 12, prefs.getInt("mGlobalPuzzleScore", 0));
    assertEquals(9, prefs.getInt("mGlobalPuzzleStars", 0));
    // Ending and remaking the surface, as the system does on return, must start a new loop that
    // reads the saved game.
    h.view.surfaceDestroyed(h.view.getHolder());
    h.view.surfaceCreated(h.view.getHolder());
    assertTrue("a new loop takes up the saved game", h.thread().isAlive());
    assertStage1With12PointsAnd9Stars(h.screen);
    h.stop();

    // The continue button starts a GameScreen intent, which is then opened; pausing and recreating
    // that screen must keep the same stage, score and stars.
    final PuzzleContinueScreen chooser = Robolectric.buildActivity(PuzzleContinueScreen.class).setup().get();
    chooser.findViewById(R.id.btnModeContinue).performClick();
    final ActivityController<GameScreen> continued =
        Robolectric.buildActivity(GameScreen.class, shadowOf(chooser).getNextStartedActivity()).setup();
    assertStage1With12PointsAnd9Stars(continued.get());
    continued.pause();
    assertStage1With12PointsAnd9Stars(continued.recreate().get());
  }

  /**
   * This static helper reads the static total score, so its check of 12 holds only if nothing has
   * changed that score since the save.
   */
  private static void assertStage1With12PointsAnd9Stars(final GameScreen screen) {
    final Level level = ((GameView) screen.findViewById(R.id.gameView)).getThread().game;
    assertEquals(0, level.getLevelIndex());
    assertEquals(1, level.getStage());
    assertEquals(9, level.getStars());
    assertEquals(12, Level.getTotalScore());
  }

  @Test
  public void arcadeModesStartOnGeneratedBoards() {
    final int[] buttons = { R.id.btnModeArcade, R.id.btnModeGA };
    // Expected starting stars for modes 1 and 2, in the same order as buttons.
    final int[] stars = { 30, 2 };
    for (int mode = 1; mode <= 2; mode++) {
      final GameModesScreen modes = Robolectric.buildActivity(GameModesScreen.class).setup().get();
      modes.findViewById(buttons[mode - 1]).performClick();
      h.open(shadowOf(modes).getNextStartedActivity());
      final Level level = h.thread().game;
      assertEquals(mode, Level.getGameMode());
      assertEquals(stars[mode - 1], level.getStars());
      // The tap goes through the 20 cells of the 5x4 board row by row (cell 6 is row 1, column 2)
      // and stops at the first tap that counts a move, since the board is generated.
      for (int cell = 0; cell < 20 && level.getMoves() == 0; cell++) {
        h.tapCell(cell / 4, cell % 4, 5, 4);
      }
      assertEquals("a berry of the 5x4 board popped", 1, level.getMoves());
      // The screen is stopped before the next mode, because open replaces the harness's screen and
      // view.
      h.stop();
    }
  }
}
