package com.mitazo.berryboom.gameloop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mitazo.berryboom.GameScreen;
import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Test helper: opens the game screen, runs its loop on a 320x470 surface as the system would, and
 * taps, presses keys and draws frames the way a player's device does.
 */
public final class GameHarness {

  /**
   * Level and HudPainter take these as height first, then width.
   */
  static final int WIDTH = 320;
  static final int HEIGHT = 470;

  ActivityController<GameScreen> controller;
  GameScreen screen;
  GameView view;

  static Intent puzzle(final int pack, final int stage, final int score) {
    return new Intent().putExtra("mGlobalMode", 0).putExtra("mGlobalPuzzlePack", pack)
        .putExtra("mGlobalPuzzleLevel", stage).putExtra("mGlobalPuzzleScore", score);
  }

  GameHarness open(final Intent intent) {
    controller = Robolectric.buildActivity(GameScreen.class, intent).setup();
    screen = controller.get();
    view = (GameView) screen.findViewById(R.id.gameView);
    // Robolectric gives no surface callbacks, so they are called by hand. surfaceCreated starts
    // the loop; surfaceChanged then hands it the size.
    view.surfaceCreated(view.getHolder());
    view.surfaceChanged(view.getHolder(), 0, WIDTH, HEIGHT);
    return this;
  }

  GameThread thread() {
    return view.getThread();
  }

  void stop() {
    // view is null when open never ran.
    if (view != null) {
      view.surfaceDestroyed(view.getHolder());
    }
  }

  /** Centre of a cell of a rows x cols board, as Board.layout places it. */
  public static Point cell(final int i, final int j, final int rows, final int cols) {
    final int hud = HudPainter.getHudHeight();
    // Worked example: 3 columns give (320 - 20) / 3 = 100 px cells, so column 1's centre is at x =
    // 50 + 10 + 100 = 160.
    final int cellHeight = (HEIGHT - 2 * hud) / rows;
    final int cellWidth = (WIDTH - 20) / cols;
    return new Point(cellWidth / 2 + 10 + cellWidth * j, hud + cellHeight / 2 + cellHeight * i);
  }

  void tap(final Point p) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
    // Runs what the tap posted to the main thread before the test checks anything.
    shadowOf(Looper.getMainLooper()).idle();
  }

  void tapCell(final int i, final int j, final int rows, final int cols) {
    tap(cell(i, j, rows, cols));
  }

  boolean key(final int keyCode) {
    final boolean handled = screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    shadowOf(Looper.getMainLooper()).idle();
    return handled;
  }

  /** Draws a frame as the loop would onto a bitmap (the surface has no canvas here). */
  static Bitmap draw(final FrameDrawer drawer) {
    // A popup's buttons are mapped only when it is drawn, so draw a frame before calling button().
    final Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    drawer.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Where the game's HUD last drew a popup button, or null. */
  Point button(final int index) {
    return button(thread().hud, index);
  }

  /** Where a HUD last drew a popup button, or null. */
  static Point button(final HudPainter hud, final int index) {
    // Scans every second pixel in rows, so the first hit is the button's top-left area; the
    // returned point is moved 2 px inward to land inside it.
    for (int y = 0; y < HEIGHT; y += 2) {
      for (int x = 0; x < WIDTH; x += 2) {
        if (hud.getButtonAt(x, y) == index) {
          return new Point(x + 2, y + 2);
        }
      }
    }
    return null;
  }

  /** Waits for the loop to reach a state. */
  static void await(final String what, final BooleanSupplier condition) {
    // The loop runs on its own thread, so the condition is polled every 20 ms, for at most 15 s.
    final long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      try {
        Thread.sleep(20);
      } catch (final InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Waits until every sprite on the board has settled. */
  void settle() {
    try {
      // A fixed wait with no check: nothing here reports when the sprites have come to rest.
      Thread.sleep(2500);
    } catch (final InterruptedException e) {
      throw new AssertionError(e);
    }
  }

  public static ShadowSoundPool sounds() {
    try {
      // Reads a private static field by name, so renaming it in SoundManager breaks every sound
      // check.
      final Field field = SoundManager.class.getDeclaredField("soundPool");
      field.setAccessible(true);
      return shadowOf((SoundPool) field.get(null));
    } catch (final ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
