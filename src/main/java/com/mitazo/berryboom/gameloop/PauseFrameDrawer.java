package com.mitazo.berryboom.gameloop;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;

/**
 * Functor to present game state when paused
 */
final class PauseFrameDrawer implements FrameDrawer
{
  final GameThread thread;
  
  /**
   * Create a new pause state before playing
   * @param thread owner
   */
  PauseFrameDrawer(GameThread thread)
  {
    this.thread = thread;
  }
  
  /**
   * Draw a frame onto given canvas
   * @param canvas from game view
   */
  @Override
  public final void draw(Canvas canvas)
  {
    // Only the popup is drawn, on top of the last board frame on the surface.
    this.thread.hud.drawPopup(canvas, GameView.getBitmapCache().getString(R.string.game_pause));
  }  
}
