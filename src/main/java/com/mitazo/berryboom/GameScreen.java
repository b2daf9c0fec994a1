/*
 * Hosts one game: the mode from the launching intent goes to Level, then the inflated GameView's
 * loop gets this screen as listener and two preference files. A fresh start seeds pack, stage,
 * score and optional stars from extras whose names depend on the mode. A recreated screen instead
 * restores the state that onPause commits. Touch results come back through handleTouch and loop
 * events through onEvent, which switches the ad view's visibility.
 */
package com.mitazo.berryboom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mitazo.berryboom.board.Level;
import com.mitazo.berryboom.gameloop.GameEventListener;
import com.mitazo.berryboom.gameloop.GameThread;
import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.google.ads.AdView;
import com.google.ads.g;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

/**
 * Class for the game screen Activity.
 */
public class GameScreen extends Activity implements GameEventListener, com.google.ads.c_2 {
	
	AdView adView;
	
	private GameView gameView;
	
	/**
	 * Handler that takes the ad off the screen.
	 */
	private final GameScreenHandler handler = new GameScreenHandler(this);
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The level reads the mode when the view builds it.
        final Intent intent = getIntent();
        // Defaults to mode 0 when the extra is missing; the same value also picks, through
        // getGlobalFieldName, every extra and preference name read below.
        final int mode = intent.getIntExtra("mGlobalMode", 0);
        Level.setGameMode(mode);
        setContentView(R.layout.game);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The loop exists only once setContentView has run, because GameView's constructor creates
        // it.
        gameView = (GameView)findViewById(R.id.gameView);
        gameView.requestFocus();
        final GameThread thread = gameView.getThread();
        thread.setListener(this);
        thread.setPreferences(getSharedPreferences("mSharedPreferenceSave", 0));
        
        final SharedPreferences prefs = getSharedPreferences("mSharedPreference", 0);
        // A recreated screen reads what onPause committed to mSharedPreference, and the intent
        // extras are then left unread.
        if (savedInstanceState != null) {
        	thread.restoreState(prefs);
        } else {
        	// A fresh start takes the pack from field 0, the stage from field 2 and the total
        	// score from field 3, each 0 when absent.
        	thread.setPack(intent.getIntExtra(ResourceHelper.getGlobalFieldName(mode, 0), 0));
        	thread.setStage(intent.getIntExtra(ResourceHelper.getGlobalFieldName(mode, 2), 0));
        	Level.setTotalScore(intent.getIntExtra(ResourceHelper.getGlobalFieldName(mode, 3), 0));
        	// Stars are set only if the extra exists, as on the puzzle continue path;
        	// GameModesScreen sends none for arcade or GA, so the thread's own count stands.
        	if (intent.hasExtra(ResourceHelper.getGlobalFieldName(mode, 4))) {
        		thread.setStars(intent.getIntExtra(ResourceHelper.getGlobalFieldName(mode, 4), 0));
        	}
        	thread.raiseBestProgress(prefs.getInt(ResourceHelper.getGlobalFieldName(mode, 1), 0));
        	thread.setRateAsked(prefs.getBoolean("mGlobalRate", false));
        }
        
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        // The ad shows only while the game is paused.
        adView.setVisibility(View.INVISIBLE);
        mainLayout.addView(adView);
        adView.a(this);
    }
	
	/**
	 * Answers what a touch on the game asked for.
	 * @param action code returned by GameThread.handleTouch
	 */
	public final void handleTouch(final int action) {
		switch(action) {
			case 0:
				// back to the menus
				finish();
				break;
			case 3:
				// ask for a rating
				new AlertDialog.Builder(this)
					.setTitle(R.string.rate_title)
					.setMessage(R.string.rate_message)
					.setPositiveButton(R.string.rate_yes, new RateClickListener(this))
					.setNegativeButton(R.string.rate_no, new CancelClickListener(this))
					.show();
				break;
			case 2:
				startActivity(new Intent(this, LeaderboardsScreenActivity.class));
				break;
			default:
				// 1: the game plays on
				break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mitazo.berryboom.gameloop.GameEventListener#onEvent(int)
	 */
	public void onEvent(final int event) {
		// Event 1 shows the ad and event 2 goes to the handler as message 1; every other code
		// hides the ad at once.
		switch(event) {
			case 1:
				adView.setVisibility(View.VISIBLE);
				break;
			case 2:
				handler.sendEmptyMessage(1);
				break;
			default:
				adView.setVisibility(View.INVISIBLE);
				break;
		}
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        adView.a();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.stopMusic();
		// commit() returns only after the write, so a recreated screen, or the replacement loop
		// GameView.surfaceCreated builds for a terminated one, reads this state.
		gameView.getThread().saveState(getSharedPreferences("mSharedPreference", 0).edit()).commit();
	}
	
	@Override
    protected void onResume() 
    {
        super.onResume();
        // Runs on every resume, so each return to the screen hands the ad view a new request built
        // by ResourceHelper.
        adView.a(ResourceHelper.createAdRequest());
    }
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if(hasFocus) SoundManager.playMusic(this);
	}
	
	/**
	 * Hides the ad view.
	 */
	public final void a() {
		adView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Hides the ad view.
	 */
	public final void b() {
		adView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Nothing to do.
	 */
	public final void c() { }

	/**
	 * Shows the ad view and hides the ad click container.
	 */
	public final void d() {
		// The click container is hidden only when the ad goes from not visible to visible; a call
		// while it already shows changes nothing.
		if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.llAdClickContainer)).setVisibility(View.INVISIBLE);
		}
	}
}
