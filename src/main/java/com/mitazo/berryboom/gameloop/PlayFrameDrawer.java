package com.mitazo.berryboom.gameloop;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.board.Level;
import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Functor for providing rendering in the playing state
 */
final class PlayFrameDrawer implements FrameDrawer
{
  final GameThread thread;
  
  /**
   * Create a new drawer tied to a thread
   * @param thread owner
   */
  PlayFrameDrawer(GameThread thread)
  {
    this.thread = thread;
  }
  
  /* (non-Javadoc)
   * @see com.mitazo.berryboom.gameloop.FrameDrawer#draw(android.graphics.Canvas)
   */
  @Override
  public final void draw(Canvas canvas)
  {
    // The board is painted before the HUD so the HUD stays on top.
    thread.game.draw(canvas);
    // The multiplier comes from the move count, and the first-move flag changes how the stars are
    // shown.
    thread.hud.drawHud(
        canvas, 
        GameView.getBitmapCache().getString(R.string.game_points) + " " + Level.getTotalScore(),
        thread.game.getStars(),
        ResourceHelper.getMultiplier(thread.game.getMoves()),
        thread.game.isFirstMove());
  }
}
