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
    this.thread.hud.drawMultiplier(
        canvas, 
        GameView.getAppContext().getString(R.string.game_points) + " " + Level.getTotalScore(),
        this.thread.game.getGoal(),
        ResourceHelper.getDivisor(this.thread.game.getRemainingCells()),
        this.thread.game.isBoardEmpty());
    
    String windowMessage, levelMessage, footerMessage;
    // The pack-win text applies only in mode 0 on the last stage, which matches the bonus added in
    // run().
    if(this.thread.game.isLastStage() && Level.getGameMode() == 0)
    {
      windowMessage = GameView.getAppContext().getString(R.string.game_pack_win);
      levelMessage = GameView.getAppContext().getString(R.string.game_finished_game) + " " + Level.getTotalScore();
      // Shows the goal and its bonus at 10 per point. For example, goal 4 reads " 4 = 40".
      footerMessage = " " + this.thread.game.getGoal() + " = " + this.thread.game.getGoal()* 10 + " " + GameView.getAppContext().getString(R.string.game_bonus);
    }
    else
    {
      windowMessage = GameView.getAppContext().getString(R.string.game_level_win);
      levelMessage = GameView.getAppContext().getString(R.string.game_finished_level) + " " + this.thread.game.getGridCount();
      footerMessage = " = " + String.valueOf(this.thread.game.getGoal());
    }
    
    // Mode 0 shows 1-based pack and stage. Other modes number levels as stage+1+index*10. For
    // example, index 1, stage 2 shows level 13.
    final String info = 
        Level.getGameMode() == 0 ? GameView.getAppContext().getString(R.string.menu_stage) + " " + 
                                   (this.thread.game.getLevelIndex() + 1) + " / " + 
                                   GameView.getAppContext().getString(R.string.menu_level) + " " + 
                                   (this.thread.game.getStage() + 1) 
            : GameView.getAppContext().getString(R.string.menu_level) + " " + 
              (this.thread.game.getStage() + 1 + this.thread.game.getLevelIndex()* 10);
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
