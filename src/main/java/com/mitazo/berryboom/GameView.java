package com.mitazo.berryboom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mitazo.berryboom.gameloop.BitmapCache;
import com.mitazo.berryboom.gameloop.GameThread;
import com.mitazo.berryboom.gameloop.SoundManager;

/**
 * Surface of the game screen: it owns the game loop and hands it touches, keys and size changes.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
  /**
   * Both are static, and each new GameView replaces both for every caller.
   */
  private static BitmapCache bitmapCache;
  private static SoundManager soundManager;
  private GameThread thread;

  public GameView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);
    // The level and the HUD load through these, so they come before the loop.
    bitmapCache = new BitmapCache(context);
    soundManager = new SoundManager(context);
    getHolder().addCallback(this);
    thread = new GameThread(getHolder());
    setFocusable(true);
    setFocusableInTouchMode(true);
  }

  public static BitmapCache getBitmapCache()
  {
    return bitmapCache;
  }

  public static SoundManager getSoundManager()
  {
    return soundManager;
  }

  public final GameThread getThread()
  {
    return thread;
  }

  /**
   * Every touch is consumed. The context must be a GameScreen, or the cast throws.
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event)
  {
    ((GameScreen)getContext()).handleTouch(thread.handleTouch(event));
    return true;
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent event)
  {
    return thread.handleKey(keyCode) || super.onKeyDown(keyCode, event);
  }

  public void surfaceCreated(final SurfaceHolder holder)
  {
    if(thread.getState() == Thread.State.TERMINATED)
    {
      // A stopped loop can't start again: a new one takes up the state saved when the screen paused.
      final GameThread stopped = thread;
      thread = new GameThread(holder);
      thread.setListener(stopped.getListener());
      thread.setPreferences(getContext().getSharedPreferences("mSharedPreferenceSave", 0));
      thread.restoreState(getContext().getSharedPreferences("mSharedPreference", 0));
    }
    // The running flag is static and shared by all GameThreads, so it is set before each start and
    // cleared in surfaceDestroyed.
    GameThread.setRunning(true);
    thread.start();
  }

  public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height)
  {
    // The arguments go height first, then width.
    thread.setViewSize(height, width);
  }

  public void surfaceDestroyed(final SurfaceHolder holder)
  {
    GameThread.setRunning(false);
    // This blocks until the loop has ended, retrying through interrupts, so the loop is finished
    // before the surface goes away.
    boolean retry = true;
    while(retry)
    {
      try
      {
        thread.join();
        retry = false;
      }
      catch(final InterruptedException e)
      {
      }
    }
  }
}
