/*
 * Draws the frame shown when a stage is cleared: the board and HUD, then a result popup whose text
 * depends on the mode. GameThread.run draws it once, just before advancing the stage. For the last
 * stage in mode 0, run has already added the star bonus, so the total shown here includes it.
 */
package com.mitazo.berryboom.gameloop;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.board.Level;
import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Frame drawer for representing the winning state when an individual level is complete
 */
final class LevelWinFrameDrawer implements FrameDrawer
{
  final GameThread thread;
  
  /**
   * Create a new renderer for winning description
   * @param thread owner
   */
  LevelWinFrameDrawer(GameThread thread)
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
    
    String windowMessage, levelMessage, footerMessage;
    // The last stage in mode 0 shows the pack win with the running total. Every other case shows
    // the level win with only this stage's points and the star count.
    if(this.thread.game.isLastStage() && Level.getGameMode() == 0)
    {
      windowMessage = GameView.getBitmapCache().getString(R.string.game_pack_win);
      levelMessage = GameView.getBitmapCache().getString(R.string.game_finished_game) + " " + Level.getTotalScore();
      // Shows the stars and their bonus at 10 each. For example, 4 stars read " 4 = 40".
      footerMessage = " " + this.thread.game.getStars() + " = " + this.thread.game.getStars()* 10 + " " + GameView.getBitmapCache().getString(R.string.game_bonus);
    }
    else
    {
      windowMessage = GameView.getBitmapCache().getString(R.string.game_level_win);
      levelMessage = GameView.getBitmapCache().getString(R.string.game_finished_level) + " " + this.thread.game.getStagePoints();
      footerMessage = " = " + this.thread.game.getStars();
    }
    
    // Mode 0 shows both counters counting from 1, so level index 1 and stage 2 read "stage 2 /
    // level 3". Other modes show one flat number, stage + 1 + index × 10, so the same values read
    // "level 13".
    final String info = 
        Level.getGameMode() == 0 ? GameView.getBitmapCache().getString(R.string.menu_stage) + " " + 
                                   (this.thread.game.getLevelIndex() + 1) + " / " + 
                                   GameView.getBitmapCache().getString(R.string.menu_level) + " " + 
                                   (this.thread.game.getStage() + 1) 
            : GameView.getBitmapCache().getString(R.string.menu_level) + " " + 
              (this.thread.game.getStage() + 1 + this.thread.game.getLevelIndex()* 10);
    // The final argument is true exactly in the pack-win case chosen by the first branch above.
    this.thread.hud.drawResultPopup(
        canvas, 
        windowMessage, 
        info, 
        levelMessage, 
        footerMessage, 
        true, 
        this.thread.game.isLastStage() && Level.getGameMode() == 0);
  }  
}
