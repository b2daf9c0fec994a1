package com.mitazo.berryboom.managers;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.objects.Game;
import com.mitazo.berryboom.tools.Tools;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * Game loop thread; the surface holder is also the lock for game state, pausing and saved
 * preferences.
 */
public class GameManager extends Thread {

	SharedPreferences mSharedPreferencesSave = null;

	/**
	 * Available keys for the shared state.
	 */
	public static final String KEY_PACK = "mPack";

	public static final String KEY_LEVEL = "mLevel";

	public static final String KEY_TIMER = "mTime";

	public static final String KEY_SCREEN_TAPS = "mTaps";

	public static final String KEY_SCORE = "mScore";

	/**
	 * Surface holder to draw on.
	 */
	private final SurfaceHolder mSurfaceHolder;

	private ActionListener mListener;

	/**
	 * We have to check if the screen has been initialized before drawing.
	 */
	private volatile boolean mInitialized;

	/**
	 * Pause the game.
	 */
	private volatile boolean mPaused;

	/**
	 * Game is finished.
	 */
	private boolean mFinished;

	/**
	 * Game is running or not.
	 */
	private volatile boolean mRunning;

	/**
	 * Objects for the game, etc.
	 */
	private Game mGame;

	private MenuManager mMenu;

	/**
	 * Draw helper.
	 */
	private interface DrawHelper {

		void draw(Canvas canvas);
	}

	/**
	 * Highest unlocked pack.
	 */
	private int mPack;

	/**
	 * User has rated the app or not.
	 */
	private boolean mRated;

	/**
	 * Handle draw with the draw helper interface.
	 */
	private final DrawHelper mDrawScreen;

	private final DrawHelper mDrawPause;

	private final DrawHelper mDrawLevelFinished;

	private final DrawHelper mDrawGameFinished;

	/**
	 * The Constructor for the GameManager.
	 * 
	 * @param surfaceHolder
	 *            the SurfaceHolder.
	 */

	public GameManager(SurfaceHolder surfaceHolder) {
		mSurfaceHolder = surfaceHolder;
		mInitialized = false;
		mPaused = false;
		mFinished = false;
		mRunning = false;
		mGame = new Game();
		mMenu = new MenuManager();
		mPack = 0;
		mRated = false;

		// The draw helpers read game state at draw time, so one instance serves every frame.
		mDrawScreen = new DrawHelper() {
			public void draw(Canvas canvas) {
				refreshCanvas(canvas);
			}
		};

		mDrawPause = new DrawHelper() {
			public void draw(Canvas canvas) {
				mMenu.drawPopup(canvas, GameView.getResourceManager()
						.getString(R.string.game_pause));
			}
		};

		mDrawLevelFinished = new DrawHelper() {
			public void draw(Canvas canvas) {
				refreshCanvas(canvas);
				String header = null;
				String header2 = null;
				String points = null;
				String stars = null;
				if (mGame.isPackFinished() && Game.getGameMode() == 0) {
					header = GameView.getResourceManager().getString(
							R.string.game_pack_win);
					points = GameView.getResourceManager().getString(
							R.string.game_finished_game)
							+ " " + Game.getGameScore();
					// The pack bonus shown here matches the amount added to the score in run(),
					// ten points per star; 3 stars reads "3 = 30".
					stars = " " + mGame.getStars() + " = " + mGame.getStars()
							* 10 + " "
							+ GameView.getResourceManager()
									.getString(R.string.game_bonus);
				} else {
					header = GameView.getResourceManager().getString(
							R.string.game_level_win);
					points = GameView.getResourceManager().getString(
							R.string.game_finished_level)
							+ " " + mGame.getScore();
					stars = " = " + String.valueOf(mGame.getStars());
				}
				if (Game.getGameMode() == 0) {
					header2 = GameView.getResourceManager().getString(
							R.string.menu_stage)
							+ " "
							+ (mGame.getPackId() + 1)
							+ " / "
							+ GameView.getResourceManager().getString(
									R.string.menu_level)
							+ " " + (mGame.getLevelId() + 1);
				} else {
					// In the other mode levels are numbered across packs at ten per pack: pack 2,
					// level 4 shows as level 25.
					header2 = GameView.getResourceManager().getString(
							R.string.menu_level)
							+ " "
							+ (mGame.getLevelId() + 1 + mGame.getPackId() * 10);
				}
				mMenu.drawPopup(canvas, header, header2, points, stars, true,
						(mGame.isPackFinished() && Game.getGameMode() == 0));
			}
		};

		mDrawGameFinished = new DrawHelper() {
			public void draw(Canvas canvas) {
				refreshCanvas(canvas);
				String header = null;
				boolean win = true;
				// A failed condition only counts as a loss when the pack was not also finished.
				if ((mGame.checkFailedCondition()) && !mGame.isPackFinished()) {
					header = GameView.getResourceManager().getString(
							R.string.game_failed);
					win = false;
				} else {
					header = GameView.getResourceManager().getString(
							R.string.game_win);
					win = true;
				}
				String points = null;
				points = GameView.getResourceManager().getString(
						R.string.game_finished_game)
						+ " " + Game.getGameScore();
				mMenu.drawPopup(canvas, header, null, points, null, false, win);
			}
		};
	}

	/**
	 * Positions are rebuilt from the stored size, so the next level draws nothing until the layout
	 * is set again.
	 */
	private void reinitGame() {
		mInitialized = false;
		mFinished = false;
		// A true result means the next level is in a new pack, which may raise the highest
		// unlocked pack.
		if (mGame.setNextLevel()) {
			setPack(mGame.getPackId());
		}
		initPositions(mGame.getHeight(), mGame.getWidth());
	}

	/**
	 * Stores the screen height and width in pixels.
	 * 
	 * @param height
	 *            The height in pixel of the screen
	 * @param width
	 *            The width in pixel of the screen
	 */
	public void initPositions(int height, int width) {
		// mark as not initialized while the positions change
		mInitialized = false;
		mGame.setLayout(height, width);
		mMenu.init(height, width);
		mInitialized = true;
	}

	public void setRated(boolean status) {
		mRated = status;
	}

	public void setRunning(boolean state) {
		mRunning = state;
	}

	public boolean isPaused() {
		return mPaused;
	}

	/**
	 * Pause or unpause the game.
	 * 
	 * @param pause
	 *            The new state
	 * @param message
	 *            Print a message or not (need to give feedback to the user)
	 */
	public void pause(boolean pause, boolean message) {
		synchronized (mSurfaceHolder) {

			// A repeated pause request with a message draws nothing, so the popup is not redrawn
			// over itself.
			if (message) {
				if (mPaused && pause) {
					// nothing to do here
					message = false;
				} else {
					mPaused = pause;
				}
			} else {
				mPaused = pause;
			}

			// then print a message
			if (mPaused && message) {
				draw(mDrawPause);
			}
		}
	}

	/**
	 * Helper to draw to the Canvas.
	 * 
	 * @param drawHelper
	 *            The helper that draws on the locked canvas
	 */
	private void draw(DrawHelper drawHelper) {
		Canvas canvas = null;
		try {
			// The holder lock is taken before the canvas lock, as pause() does when it draws;
			// drawing is skipped until positions are initialized, but the canvas is still posted.
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				// first show the screen until the initialization is finished
				if (mInitialized) {
					drawHelper.draw(canvas);
				}
			}
		} catch (Exception e) {
			// ignore drawing errors
		} finally {
			if (canvas != null) {
				// unlock screen
				mSurfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void run() {
		while (mRunning) {
			// The loop keeps spinning without sleeping while paused or uninitialized.
			if (!mPaused && mInitialized) {

				updateObjects();
				if (!mFinished) {

					draw(mDrawScreen);

					try {
						// Roughly 25 frames per second.
						sleep(40);
					} catch (InterruptedException e) {
						// ignore
					}
				} else {
					// check if Game is completely finished or pack
					// finished
					if (Game.getGameMode() == 0 && mGame.isPackFinished()) {
						// every finished pack gives 10 bonus points per star
						Game.incGameScore(mGame.getStars() * 10);
						// The stars are saved after the bonus is added, per pack and game mode.
						saveSharedSave(mGame.getPackId(), mGame.getStars());
					}
					// Finishing the game stops the loop and clears the stars; otherwise the popup
					// is drawn once and the next level is loaded while still paused.
					if (mGame.isGameFinished()) {
						setRunning(false);
						draw(mDrawGameFinished);
						mGame.setStars(0);
						break;
					} else {
						draw(mDrawLevelFinished);
						reinitGame();
					}
				}
			}
		}
	}

	/**
	 * Draw all elements on the canvas.
	 * 
	 * @param canvas
	 *            Reference to the canvas
	 */
	private void refreshCanvas(Canvas canvas) {
		// draw the game
		mGame.draw(canvas);

		// draw menu
		mMenu.draw(
				canvas,
				GameView.getResourceManager().getString(R.string.game_points)
						+ " " + Game.getGameScore(), mGame.getStars(),
				Tools.getMultiplier(mGame.getScreenTaps()), mGame.isFirstTap());
	}

	private void updateObjects() {
		// level or game finished
		if (mGame.checkCondition()) {
			// Pausing here stops updates until the finished state is handled in the next loop
			// pass.
			mFinished = true;
			mPaused = true;
		}
	}

	/**
	 * Remember the highest unlocked pack.
	 * 
	 * @param pack
	 *            The pack to unlock
	 */
	public void setPack(int pack) {
		// The highest unlocked pack only ever rises; lower values are ignored.
		if (mPack < pack) {
			mPack = pack;
		}
	}

	public void setGamePack(int pack) {
		mGame.setPack(pack);
	}

	public void setGameLevel(int level) {
		mGame.setLevel(level);
	}

	public void setGameStars(int stars) {
		mGame.setStars(stars);
	}

	public boolean doKeyDown(int keyCode) {
		// only while the game is running
		if (!mRunning || mGame.checkFailedCondition()) {
			return false;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mPaused) {
				// handle the selected popup button
				switch (mMenu.checkButton()) {
				// Popup buttons 2 and 3 resume the game; any other selection leaves the key
				// unhandled.
				case 2:
				case 3:
					mListener.onAction(ActionListener.DISABLE);
					pause(false, false);
					break;
				default:
					return false;
				}
			} else {
				mListener.onAction(ActionListener.ENABLE);
				pause(true, true);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if (mPaused) {
				// handle the selected popup button
				switch (mMenu.checkButton()) {
				case 2:
				case 3:
					mListener.onAction(ActionListener.DISABLE);
					pause(false, false);
					break;
				default:
					return false;
				}
			} else {
				mListener.onAction(ActionListener.ENABLE);
				pause(true, true);
			}
			return true;
		default:
			return false;
		}
	}

	/**
	 * Handle action_down events.
	 * 
	 * @param event
	 *            The touch event
	 * @return The result of the pressed popup button, or -1
	 */
	public int doTouchEvent(MotionEvent event) {
		
		int baseX = (int) event.getX();
		int baseY = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (mPaused) {
				switch (mMenu.checkIntersection(baseX, baseY)) {
				// quit to menu -> submit the score
				case 1:
					ScoreloopManagerSingleton.get().onGamePlayEnded(
							new Double(Game.getGameScore()),
							Integer.valueOf(Game.getGameMode()));
					return 2;
					// return to game
				case 2:
					mListener.onAction(ActionListener.ENABLE_AUTO_HIDE);
					pause(false, false);
					return 1;
				case 3:
					// ask for a rating once, if the user has not rated yet
					if (!mRated && mGame.getPackId() == 3
							&& mGame.getLevelId() == 1) {
						mRated = true;
						return 3;
					} else {
						mListener.onAction(ActionListener.ENABLE_AUTO_HIDE);
						pause(false, false);
					}
					return 1;
					// no button returned
				case 0:
					return 0;
				default:
					return -1;
				}
			} else {
				if (!mRunning || !mInitialized
						|| mGame.checkFailedCondition()) {
					return -1;
				} else {
					// Taps reach the game only while it runs, is laid out and has not failed.
					mGame.checkIntersection(baseX, baseY);
				}
				break;
			}
		}
		return -1;
	}

	/**
	 * Handle the shared save now.
	 * 
	 * @param save
	 *            The Save instance
	 */
	public void setSharedSave(SharedPreferences save) {
		synchronized (mSurfaceHolder) {
			mSharedPreferencesSave = save;
		}
	}

	public void saveSharedSave(int pack, int stars) {
		synchronized (mSurfaceHolder) {
			if (mSharedPreferencesSave != null) {
				SharedPreferences.Editor e = mSharedPreferencesSave.edit();
				// save state
				e.putInt(Tools.getSharedKey(Game.getGameMode(), 0) + pack,
						stars);
				e.commit();
			}
		}
	}

	/**
	 * Saves the shared state of the current game.
	 */
	public SharedPreferences.Editor saveSharedState(SharedPreferences.Editor map) {
		synchronized (mSurfaceHolder) {
			if (map != null) {
				// save state
				// pack
				map.putInt(KEY_PACK, mGame.getPackId());
				// level
				map.putInt(KEY_LEVEL, mGame.getLevelId());
				// screen taps
				map.putInt(KEY_SCREEN_TAPS, mGame.getScreenTaps());
				// score
				map.putInt(KEY_SCORE, mGame.getScore());
				// Timer
				map.putInt(KEY_TIMER, mGame.getTimer());
				// in which mode have we played (global value)
				map.putInt("mGlobalMode", Game.getGameMode());
				// pack values and score per game mode
				map.putInt(Tools.getSharedKey(Game.getGameMode(), 0), mGame
						.getPackId());
				map.putInt(Tools.getSharedKey(Game.getGameMode(), 1), mPack);

				map.putInt(Tools.getSharedKey(Game.getGameMode(), 2), mGame
						.getLevelId());
				// subtract current state score(not added up)
				map.putInt(Tools.getSharedKey(Game.getGameMode(), 3),
						Game.getGameScore() - mGame.getScore());
				// stars
				int stars = 0;
				// Stored stars include screen taps beyond the first: 2 stars with 4 taps after the
				// first tap stores 5.
				if (mGame.getStars() > 0) {
					stars = mGame.getStars()
							+ (mGame.isFirstTap() ? 0
									: mGame.getScreenTaps() - 1);
				}
				map.putInt(Tools.getSharedKey(Game.getGameMode(), 4), stars);
			}
			return map;
		}
	}

	/**
	 * Restores the shared state of a saved game.
	 */
	public void restoreSharedState(SharedPreferences savedState) {
		synchronized (mSurfaceHolder) {
			if (savedState != null) {
				// set initialized false first
				mInitialized = false;
				mFinished = false;
				mGame.setPack(savedState.getInt(KEY_PACK, 0));
				mGame.setLevel(savedState.getInt(KEY_LEVEL, 0));
				mGame.setScreenTaps(0);
				mGame.setScore(0);
				mGame.setTimer(savedState.getInt(KEY_TIMER, 0));
				// The mode is restored before the mode-specific keys below are read, since those
				// keys depend on it.
				Game.setGameMode(savedState.getInt("mGlobalMode", 0));
				// get max unlocked pack
				setPack(savedState.getInt(Tools.getSharedKey(Game
						.getGameMode(), 1), 0));
				// get game score
				Game.setGameScore(savedState.getInt(Tools.getSharedKey(Game
						.getGameMode(), 3), 0));
				// get stars
				mGame.setStars(savedState.getInt(Tools.getSharedKey(Game
						.getGameMode(), 4), 0));
				// check if game is already rated
				setRated(savedState.getBoolean("mGlobalRate", false));
			}
		}
	}

	private static String mDebugInfo;

	/**
	 * Store some debug info.
	 * 
	 * @param info
	 *            The debug info
	 */
	public static void debug(String info) {
		mDebugInfo = info;
	}

	private Paint mDebugPaint;

	private Paint mDebugPaintText;

	private Rect mDebugField;

	public void setActionListener(ActionListener l) {
		mListener = l;
	}

	public ActionListener getActionListener() {
		return mListener;
	}
}
