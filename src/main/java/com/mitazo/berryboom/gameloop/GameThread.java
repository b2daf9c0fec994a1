package com.mitazo.berryboom.gameloop;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mitazo.berryboom.BerryBoom;
import com.mitazo.berryboom.board.Level;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.scoreloop.client.android.core.model.ab;
import com.scoreloop.client.android.ui.n;

/**
 * Main game loop running in a new thread off main UI
 */
public final class GameThread extends Thread
{
  /**
   * Static, so it is shared by every loop instance. setRunning(false) stops whichever thread is
   * running.
   */
  private static volatile boolean running = false; // global loop state flag
  private final SurfaceHolder holder;
  SharedPreferences preferences = null;   // for storing scores
   
  private volatile boolean ready;      // level ready to display
  private volatile boolean paused;     // game is paused
  private boolean finished;   // level is completed
  private boolean rateAsked;
  private GameEventListener listener; // listener for notifying of game state changes
  
  Level game;             // the actual game - board and cells
  HudPainter hud;           // cached HUD elements
  private int bestProgress;
  private final FrameDrawer playDrawer, pauseDrawer, levelWinDrawer, gameEndDrawer;  
  
  /**
   * Create a new loop bound to a particular drawing surface
   * @param holder used for drawing
   */
  public GameThread(SurfaceHolder holder)
  {
    this.holder = holder;
    // Nothing is drawn until setViewSize sets ready after the first layout.
    ready = paused = finished = false;
    game = new Level();
    hud = new HudPainter();
    bestProgress = 0;
    rateAsked = false;
    playDrawer = new PlayFrameDrawer(this);
    pauseDrawer = new PauseFrameDrawer(this);
    levelWinDrawer = new LevelWinFrameDrawer(this);
    gameEndDrawer = new GameEndFrameDrawer(this);
  }
  
  private void drawFrame(FrameDrawer drawer)
  {
    Canvas canvas = null;
    try 
    {
      // lockCanvas can return null. draw exceptions are swallowed, but the finally block still
      // posts any canvas it locked. The holder is locked before the canvas, as setPausedState
      // does when it draws the popup.
      synchronized(holder)
      {
        canvas = holder.lockCanvas();
        // Drawing is skipped while the view size is being set, but the locked canvas is still
        // posted.
        if(ready)
          drawer.draw(canvas);
      }
    }
    catch(final Exception e)
    {
      // Run-time exception raised in method
    }
    finally
    {
      if(canvas != null)
        holder.unlockCanvasAndPost(canvas);
    }
  }

  /**
   * Set or query if loop is running
   * @return true if running, false if not
   */
  public static boolean getRunning() { return running; }
  public static void setRunning(boolean state) { running = state; }
  
  /**
   * Handle event that occurs due to a touch on screen
   * @param event description of tap or mouse button click
   * @return action code for the caller, or -1 if none
   */
  public final int handleTouch(MotionEvent event)
  {
    // Coordinates are truncated to whole pixels before hit testing.
    final int x = (int) event.getX();
    final int y = (int) event.getY();
    switch(event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      if(paused)
      {
        switch(hud.getButtonAt(x, y))
        {
        // Button 0 returns 0 except on every fourth launch count with no rating asked yet. That
        // case returns 3 once and sets rateAsked, so the next tap proceeds.
        case 0:
          if(rateAsked || BerryBoom.getLaunchCount() % 4 != 0)
          {
            BerryBoom.incrementLaunchCount();
            // A score is submitted only when there are points and no stars left.
            if(Level.getTotalScore() > 0 && game.getStars() == 0)
            {
              final ab score = new ab(new Double(Level.getTotalScore()), null);
              score.a(Integer.valueOf(Level.getGameMode()));
              n.a().a(score, Boolean.valueOf(true));
            }
            return 0;
          }
          else
          {
            rateAsked = true;
            // 3 tells the caller to ask the player for a rating.
            return 3;
          }
        case 1:            
          n.a().a(new Double(Level.getTotalScore()), Integer.valueOf(Level.getGameMode()));
          return 2;
        case 2:
          this.listener.onEvent(2);
          setPausedState(false, false);
          return 1;
        case 3:
          // Only at level index 2, stage 1 does this button first ask for a rating, and only once.
          if(!rateAsked && game.getLevelIndex() == 2 && game.getStage() == 1)
          {
            rateAsked = true;
            return 3;
          }
          this.listener.onEvent(2);
          setPausedState(false, false);
          return 1;
        default:
          break;
        }
      }
      else
        if(running && ready && !game.isGoalReached())
        {
          // Board taps are ignored while paused, before layout, or once the goal is reached.
          game.onTouch(x, y);
        }
      break;
    // Only ACTION_DOWN is handled. Moves and releases return -1.
    default:
      break;
    }
    return -1;
  }
      
  /**
   * Save game state to storage persistence
   * @param editor application preferences to store info
   * @return edited database
   */
  public final SharedPreferences.Editor saveState(SharedPreferences.Editor editor) 
  {
    // Locked on the holder so the level is not changed by the loop thread mid-save.
    synchronized (holder) 
    {
      // A null editor is returned unchanged.
      if(editor != null) 
      {
        editor.putInt("mPack", this.game.getLevelIndex());
        editor.putInt("mLevel", this.game.getStage());
        editor.putInt("mTaps", this.game.getMoves());
        editor.putInt("mScore", this.game.getStagePoints());
        editor.putInt("mTime", this.game.getTime());
        editor.putInt("mGlobalMode", Level.getGameMode());
        editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 0), this.game.getLevelIndex());
        editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 1), this.bestProgress);
        editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 2), this.game.getStage());
        // Stores the total without the current stage's points. For example, a total of 500 with 120
        // stage points stores 380.
        editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 3), Level.getTotalScore() - this.game.getStagePoints());
        // Positive stars are stored plus the moves made minus 1, since the first move is free. For
        // example, 3 stars after 5 moves stores 7.
        if(this.game.getStars() > 0)
          editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 4), this.game.getStars() + (this.game.isFirstMove() ? 0 : (this.game.getMoves() - 1)));
        else
          editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 4), 0);
      }
    }
    return editor;
  }
  
  /**
   * Update best progress as required
   * @param progress as attained in the game
   */
  public final void raiseBestProgress(int progress)
  {
    // Progress only rises. Lower values are ignored.
    if(bestProgress < progress)
      bestProgress = progress;
  }

  /**
   * Scale the board and other game components based on a container size (view port)
   * @param height in pixels
   * @param width in pixels
   */
  public final void setViewSize(int height, int width)
  {
    synchronized(holder)
    {
      // Clearing ready keeps drawFrame from painting with the half-updated layout.
      this.ready = false;
      this.game.setViewSize(height, width);
      this.hud.layout(height, width);
      this.ready = true;
    }
  }
  
  /**
   * Set the settings managing object which can read/write persistent data
   * @param preferences handle
   */
  public final void setPreferences(SharedPreferences preferences)
  {
    synchronized (this.holder)
    {
      this.preferences = preferences;
    }
  }
  
  /**
   * Set handler of events triggered from this loop
   * @param listener new listener or null if none
   */
  public final void setListener(GameEventListener listener)
  {    
    this.listener = listener;
  }
  
  /**
   * Set the flag indicating if the player has been asked for a rating
   * @param asked true if the rating has been asked for
   */
  public final void setRateAsked(boolean asked)
  {
    rateAsked = asked;
  }
  
  /**
   * Change the paused state
   * @param state new state
   * @param drawPopup true to render HUD
   */
  public final void setPausedState(boolean state, boolean drawPopup)
  {
    synchronized(holder)
    {
      if(drawPopup)
      {
        // A second request to pause with a popup while already paused does nothing and skips the
        // redraw.
        if(!this.paused || !state)
          this.paused = state;
        else
          drawPopup = false;
      }
      else
        this.paused = state;
      
      // The pause popup is drawn straight away on the caller's thread, because run() does not draw
      // while paused.
      if(this.paused && drawPopup)
        drawFrame(pauseDrawer);
    }
  }
  
  /**
   * Initialise the rules for game board from current pack
   * @param packId current item of active pack
   */
  public final void setPack(int packId)
  {
    this.game.loadLevel(packId);
  }
  
  /**
   * Restore game state from storage persistence
   * @param prefs storage to retrieve info
   */
  public final void restoreState(SharedPreferences prefs) 
  {
    // Nothing is reset when prefs is null.
    synchronized (holder) 
    {
      if(prefs != null) 
      {
        // ready stays false after a restore until setViewSize is called again.
        this.ready = this.finished = false;
        // The order matters: the level loads, then the stage is set before regenerating the board
        // and resetting the grid.
        this.game.loadLevel(prefs.getInt("mPack", 0));
        this.game.setStage(prefs.getInt("mLevel", 0));
        this.game.resetMoves();
        this.game.resetStagePoints();
        this.game.setTime(prefs.getInt("mTime", 0));
        // The mode must be set before the mode-keyed fields that follow are read.
        Level.setGameMode(prefs.getInt("mGlobalMode", 0));
        this.raiseBestProgress(prefs.getInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 1), 0));
        Level.setTotalScore(prefs.getInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 3), 0));
        this.game.setStars(prefs.getInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 4), 0));
        // A stored rate flag counts as the rating already asked for.
        this.rateAsked = prefs.getBoolean("mGlobalRate", false);
      }
    }
  }
  
  
  /**
   * Get details on game play state
   * @return true if paused, false if not
   */
  public final boolean getPaused()
  {
    return paused;
  }

  /**
   * Get handler of events triggered from this loop
   * @return active listener
   */
  public final GameEventListener getListener()
  {
    return this.listener;
  }
  
  /**
   * Adjust the stage while the game is being played
   * @param stage new stage
   */
  public final void setStage(int stage)
  {
    this.game.setStage(stage);
  }
  
  /**
   * Adjust the stars while the game is being played
   * @param stars new star count
   */
  public final void setStars(int stars)
  {
    this.game.setStars(stars);
  }
  
  /**
   * Process a key press
   * @param keyCode to handle
   * @return true if key handled
   */
  public final boolean handleKey(int keyCode)
  {
    boolean handled = false;
    // Keys are ignored when the loop is stopped or the goal is reached.
    if(running && !this.game.isGoalReached())
      switch(keyCode)
      {
      default:
        break;
      case KeyEvent.KEYCODE_DPAD_CENTER:
        if(paused)
        {
          switch(hud.getButtonState())
          {
          case 2:
          case 3:
            this.listener.onEvent(0);
            this.setPausedState(false, false);
            break;
          default:
            // On any other button the key is left for the system to handle.
            return false;
          }
        }
        else
        {
          this.listener.onEvent(1);
          this.setPausedState(true, true);
        }
        handled = true;
        break;
      case KeyEvent.KEYCODE_BACK:
        if(paused)
        {
          switch(hud.getButtonState())
          {
          case 2:
          case 3:
            this.listener.onEvent(0);
            this.setPausedState(false, false);
            break;
          default:
            return false;
          }
        }
        else
        {
          this.listener.onEvent(1);
          this.setPausedState(true, true);
        }
        handled = true;
        break;  
      }
    return handled;
  }
  
  /*
    (non-Javadoc)
    * @see java.lang.Thread#run()
    */
  @Override
  public final void run()
  {
    while(running)
    {
      // A busy spin with no sleep while paused or not laid out.
      if(paused || !ready)
        continue;
      if(this.game.update())
        finished = paused = true;
      if(finished)
      {
        if(Level.getGameMode() == 0 && game.isLastStage())
        {
          // In mode 0 on the last stage, the stars left are added as a bonus of 10 each. For
          // example, 4 stars add 40.
          Level.addTotalScore(this.game.getStars()* 10);
          synchronized(holder)
          {
            if(preferences != null) 
            {
              final SharedPreferences.Editor editor = preferences.edit();
              // The key is the mode field name with the pack id appended, storing one entry per
              // pack.
              editor.putInt(ResourceHelper.getGlobalFieldName(Level.getGameMode(), 0) + this.game.getLevelIndex(), this.game.getStars());
              editor.commit();
            }
          }
        }
        if(this.game.isFinished())
        {
          // Clears the shared running flag before the final frame, so any other thread loop stops
          // too.
          running = false;
          this.drawFrame(gameEndDrawer);
          // Clears the stars after drawing, so a later saveState stores 0 for them.
          this.game.setStars(0);
          return;
        }
        else
        {
          this.drawFrame(levelWinDrawer);
          ready = finished = false;
          if(this.game.advanceStage())
            raiseBestProgress(this.game.getLevelIndex());
           this.setViewSize(this.game.getViewHeight(), this.game.getViewWidth());
           // Skips the sleep so the next stage starts at once.
           continue;
        }
      }
      else
        this.drawFrame(playDrawer);

      try
      {
        // Sleeping about 40 ms per frame gives close to 25 frames per second.
        sleep(40L);
      }
      catch(final InterruptedException e)
      {
      }
    }
  }
}
