/*
 * Draws the frame shown once the whole game is over: the board, the HUD with total points, stars,
 * move multiplier and first-move flag, then a result popup with the final total. GameThread.run
 * draws it a single time through drawFrame, after it has cleared the running flag and before it
 * zeroes the stars.
 */
package com.mitazo.berryboom.gameloop;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.board.Level;
import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Drawer for ending the game on win or loss
 */
final class GameEndFrameDrawer implements FrameDrawer
{
  final GameThread thread;
  
  /**
   * Create a new instance for drawing after game
   * @param thread owner
   */
  GameEndFrameDrawer(GameThread thread)
  {
    this.thread = thread;
  }
  
  /* (non-Javadoc)
   * @see com.mitazo.berryboom.gameloop.FrameDrawer#draw(android.graphics.Canvas)
   */
  @Override
  public final void draw(Canvas canvas)
  {
    this.thread.game.draw(canvas);
    this.thread.hud.drawHud(
        canvas,
        GameView.getBitmapCache().getString(R.string.game_points) + " " + Level.getTotalScore(),
        this.thread.game.getStars(),
        ResourceHelper.getMultiplier(this.thread.game.getMoves()),
        this.thread.game.isFirstMove());
    String windowMessage;
    boolean success;
    // This counts as failure when the goal was reached but not on a complete last level, or when
    // the goal was missed in mode 2. Every other case shows the win text, including a missed goal
    // in other modes.
    if(this.thread.game.isGoalReached() && !(this.thread.game.isLastLevel() && this.thread.game.isComplete()) ||
       !this.thread.game.isGoalReached() && Level.getGameMode() == 2)
    {
      windowMessage = GameView.getBitmapCache().getString(R.string.game_failed);
      success = false;
    }
    else
    {
      windowMessage = GameView.getBitmapCache().getString(R.string.game_win);
      success = true;
    }
    this.thread.hud.drawResultPopup(
        canvas, 
        windowMessage,
        null,
        GameView.getBitmapCache().getString(R.string.game_finished_game) + " " + Level.getTotalScore(),
        null, 
        false,
        success);
  }  
}
