/*
 * Exercises Level and Board without the loop. A GameView is built first only so that the static
 * bitmap cache and sound manager exist. Each test then loads a pack into a Level, taps cells
 * through GameHarness coordinates and calls update() in place of the loop's frames. The board
 * tests build stages from pack files or by generation and read cells and flags back.
 */
package com.mitazo.berryboom.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.gameloop.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules of a stage, played frame by frame on a 320x470 view without the loop's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelRulesTest {

  @Before
  public void createView() {
    // The constructor stores the static BitmapCache and SoundManager that Level loads through, and
    // the view is then dropped; mode 0 is set every time because one test switches the static mode
    // to arcade.
    new GameView(Robolectric.buildActivity(Activity.class).setup().get(), null);
    Level.setGameMode(0);
  }

  private static Level level(final int pack, final int stage) {
    final Level level = new Level();
    level.loadLevel(pack);
    level.setStage(stage);
    // Height comes first, then width, the order GameView.surfaceChanged uses.
    level.setViewSize(470, 320);
    return level;
  }

  private static void tap(final Level level, final int i, final int j, final int rows, final int cols) {
    final Point p = GameHarness.cell(i, j, rows, cols);
    level.onTouch(p.x, p.y);
  }

  /** Runs frames until every seed has landed or left; true if the stage ended. */
  private static boolean frames(final Level level) {
    boolean ended = false;
    // Only the last update() result is returned, so an end reported in an earlier frame and not
    // repeated would be lost.
    for (int i = 0; i < 80; i++) {
      ended = level.update();
    }
    return ended;
  }

  @Test
  public void seedsChainThroughTheBerriesTheyHitAndTapsAfterTheFirstSpendStars() {
    final Level level = level(0, 0);
    // Cell (0,1) is blank, so the tap counts no move; the tap on (0,0) sends seeds through three
    // berries at 4 points each, giving 12, while the stars stay at 10.
    tap(level, 0, 1, 3, 3);
    assertEquals("a blank cell takes no tap", 0, level.getMoves());
    tap(level, 0, 0, 3, 3);
    assertFalse(frames(level));
    assertEquals("three berries hit on the first tap: 3 x 4 points", 12, Level.getTotalScore());
    assertEquals(10, level.getStars());
    // The second tap is the first to cost a star, 10 to 9, and its frames end the stage: complete,
    // but the game is not finished.
    tap(level, 0, 2, 3, 3);
    assertEquals(9, level.getStars());
    assertTrue(frames(level));
    assertTrue(level.isComplete());
    assertFalse(level.isFinished());

    final Point anchor = new Point(100, 100);
    // Bytes 1, 7 and 5 point up, down and right. From (100, 100) the up seed's bottom is 98, the
    // down and right seeds start at 102, and the right seed stays centred on y = 100.
    final Seed up = new Seed((byte) 1);
    final Seed down = new Seed((byte) 7);
    final Seed right = new Seed((byte) 5);
    up.placeAt(anchor);
    down.placeAt(anchor);
    right.placeAt(anchor);
    assertEquals("seeds start 2 px off the anchor", 98, up.getBottom());
    assertEquals(102, down.getY());
    assertEquals(102, right.getX());
    assertEquals("side seeds centred on it", 100, right.getCenter().y);
  }

  @Test
  public void aFrozenBerryLosesItsIceBeforeItPopsAndAStoneStays() {
    // left-right, pink, blank / stone, blank, down / blank, pink, frozen up
    final Level level = level(1, 2);
    // The down seed at (1,2) hits the frozen berry below it, breaking the ice for 0 points; a tap
    // on that berry is the second move.
    tap(level, 1, 2, 3, 3);
    assertFalse(frames(level));
    assertTrue(GameHarness.sounds().wasResourcePlayed(R.raw.ice_break));
    assertEquals("breaking ice scores nothing", 0, Level.getTotalScore());
    tap(level, 2, 2, 3, 3);
    assertEquals("the berry itself pops on the next tap", 2, level.getMoves());
    // The left-right seed hits the pink beside it for 2 points; the stone tap leaves moves at 3,
    // and popping the last pink ends the stage.
    tap(level, 0, 0, 3, 3);
    assertFalse(frames(level));
    assertEquals("third tap: 1 x 2 points", 2, Level.getTotalScore());
    tap(level, 1, 0, 3, 3);
    assertEquals("a stone takes no tap", 3, level.getMoves());
    tap(level, 2, 1, 3, 3);
    assertTrue("the stage ends with the stone left", frames(level));
    assertTrue(level.isComplete());
  }

  @Test
  public void packsEndOnTheirLastStageAndArcadeLevelsHaveTenStages() {
    final Level puzzle = level(0, 2);
    assertTrue(puzzle.isLastStage());
    // Advancing from stage 2 of pack 0 returns true and opens pack 1 with 8 stars; stage 2 of pack
    // 1 then finishes the game.
    assertTrue(puzzle.advanceStage());
    assertEquals(1, puzzle.getLevelIndex());
    assertEquals("the next pack's stars", 8, puzzle.getStars());
    assertFalse(puzzle.isFinished());
    puzzle.setStage(2);
    assertTrue("the last stage of the last pack ends the game", puzzle.isFinished());

    Level.setGameMode(1);
    final Level arcade = level(0, 0);
    // In arcade mode, nine advances stay in level 0 and count the stage up; the tenth returns true
    // and opens level 1 at stage 0 with 30 stars.
    for (int stage = 1; stage < 10; stage++) {
      assertFalse(arcade.advanceStage());
      assertEquals(stage, arcade.getStage());
    }
    assertTrue(arcade.advanceStage());
    assertEquals(1, arcade.getLevelIndex());
    assertEquals(0, arcade.getStage());
    assertEquals(30, arcade.getStars());
  }

  @Test
  public void boardReadsItsStageFromThePackFileAndTurnsItToTheView() {
    final Board board = new Board(1, 1, 0);
    assertEquals(1, board.getOrientation());
    assertEquals(3, board.getRows());
    assertEquals(4, board.getColumns());
    final int[] firstRow = { 9, 18, 10, 15 };
    for (int j = 0; j < 4; j++) {
      assertEquals(firstRow[j], board.getCell(0, j));
    }
    assertEquals("reverse", 20, board.getFlag(0, 0));
    assertEquals(-1, board.getFlag(0, 2));
    // On the 470 x 320 view, layout returns true and turns the 3 x 4 board into 4 rows, so the 10
    // at (0,2) lands at (2,0).
    assertTrue(board.layout(470, 320, (byte) 0));
    assertEquals(4, board.getRows());
    assertEquals(10, board.getCell(2, 0));

    final Board frozen = new Board(1, 0, 0);
    assertEquals(21, frozen.getFlag(0, 0));
    assertEquals("stone", 19, frozen.getCell(0, 2));
    final Board diagonals = new Board(0, 2, 0);
    assertEquals(17, diagonals.getCell(0, 0));
    assertEquals(16, diagonals.getCell(0, 2));
  }

  @Test
  public void generatedBoardsFillTheirWholeGrid() {
    // With last argument 1, every build is a full 5 x 4 grid; cells run from 9 to 18, or up to 19,
    // the stone value, when the first argument is 20.
    for (final int type : new int[] { 0, 20 }) {
      for (int n = 0; n < 200; n++) {
        final Board board = new Board(type, 0, 1);
        assertEquals(5, board.getRows());
        assertEquals(4, board.getColumns());
        for (int i = 0; i < 5; i++) {
          for (int j = 0; j < 4; j++) {
            final int cell = board.getCell(i, j);
            assertTrue(cell >= 9 && cell <= (type == 0 ? 18 : 19));
          }
        }
      }
    }
  }
}
