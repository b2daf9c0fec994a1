/*
 * Tests HudPainter on its own, drawing onto a 320x470 bitmap. One test draws the pause, level-won
 * and game-end popups in turn and checks the hit map that each leaves, since getButtonAt answers
 * from the popup drawn last. The other draws the HUD with multipliers from ResourceHelper and
 * reads pixel colours at the scale's corners and at the star.
 */
package com.mitazo.berryboom.gameloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.resource.ResourceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HudPainterTest {

  private HudPainter hud;
  private Canvas canvas;
  private Bitmap bitmap;

  @Before
  public void layOut() {
    new GameView(Robolectric.buildActivity(Activity.class).setup().get(), null);
    hud = new HudPainter();
    // layout takes the height first, then the width.
    hud.layout(GameHarness.HEIGHT, GameHarness.WIDTH);
    bitmap = Bitmap.createBitmap(GameHarness.WIDTH, GameHarness.HEIGHT, Bitmap.Config.ARGB_8888);
    canvas = new Canvas(bitmap);
  }

  @Test
  public void tapsMapToTheButtonsOfTheLastDrawnPopup() {
    hud.drawPopup(canvas, "Paused");
    assertEquals("pause: menu and back", 2, hud.getButtonState());
    final Point menu = GameHarness.button(hud, 0);
    final Point back = GameHarness.button(hud, 2);
    assertEquals(null, GameHarness.button(hud, 3));
    assertEquals(0, hud.getButtonAt(menu.x, menu.y));
    // A point near the top centre is on no button and gives -1.
    assertEquals(-1, hud.getButtonAt(GameHarness.WIDTH / 2, 10));

    hud.drawResultPopup(canvas, "Level cleared!", "Pack 1 / Level 1", "12", " = 9", true, false);
    assertEquals("level won: menu and next", 3, hud.getButtonState());
    // The level-won popup puts next at the place where the pause popup drew back, so the same
    // point now maps to 3.
    assertEquals("next stands where back stood", 3, hud.getButtonAt(back.x, back.y));

    hud.drawResultPopup(canvas, "Game over", null, "53", null, false, false);
    assertEquals("game end: menu and submit", 0, hud.getButtonState());
    assertEquals(1, hud.getButtonAt(back.x, back.y));
    assertEquals(0, hud.getButtonAt(menu.x, menu.y));

    hud.drawPopup(canvas, "Paused");
    // Each popup replaces the whole hit map, so the place that held submit maps back to back.
    assertEquals("back, not the submit drawn there before", 2, hud.getButtonAt(back.x, back.y));
  }

  @Test
  public void theScaleLightsAThirdForEachMultiplierStep() {
    final int right = GameHarness.WIDTH - 10;
    final int bottom = GameHarness.HEIGHT - 5;
    hud.drawHud(canvas, "Points 12", 9, ResourceHelper.getMultiplier(0), true);
    // ORing with 0xFF000000 makes the alpha opaque, so only the colour is compared.
    assertEquals("x4: all thirds lit", Color.rgb(60, 200, 60), bitmap.getPixel(right, bottom) | 0xFF000000);
    assertEquals("the star", Color.rgb(252, 222, 52), bitmap.getPixel(36, 20) | 0xFF000000);
    hud.drawHud(canvas, "Points 12", 9, ResourceHelper.getMultiplier(3), false);
    // getMultiplier(3) gives the x2 step: the bottom-right pixel is no longer the lit green, while
    // the bottom-left pixel stays red.
    assertNotEquals("x2: the top third is dark", Color.rgb(60, 200, 60), bitmap.getPixel(right, bottom) | 0xFF000000);
    assertEquals(Color.rgb(200, 60, 40), bitmap.getPixel(10, bottom) | 0xFF000000);
    assertEquals("no multiplier after three taps", 1, ResourceHelper.getMultiplier(4));
  }
}
