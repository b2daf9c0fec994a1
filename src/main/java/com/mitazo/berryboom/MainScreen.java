/*
 * The main menu opens help, game modes, highscores and settings, sends the rate and share intents,
 * and starts GameScreen through a(Integer). onCreate posts start-up messages to a SplashHandler:
 * on a fresh start, message 0 after 2500 ms and message 1 after 5000 ms; after a restore, message
 * 1 at once. onDestroy removes any messages still pending. Ads are created in onCreate, but a
 * request is passed only on resumes after updateMenuItemsState has set adPending. Music follows
 * window focus, as on the other screens.
 */
package com.mitazo.berryboom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.google.ads.AdView;
import com.google.ads.g;
import com.scoreloop.client.android.ui.c;
import com.scoreloop.client.android.ui.n;

/**
 * Class for the main screen Activity.
 */
public class MainScreen extends Activity implements OnClickListener, c {
	
	/**
	 * Package-private and created in onCreate. Unlike the other screens, no callback object is
	 * passed to it.
	 */
	AdView adView;
	
	/**
	 * Stays false until updateMenuItemsState runs, so resumes before then pass no ad request.
	 */
	boolean adPending = false;
	
	/**
	 * Handler for the delayed start-up messages.
	 */
	private Handler messageHandler = new SplashHandler(this);
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		switch(view.getId()) {
			case R.id.HelpButton:
				startActivity(new Intent(this, HelpScreen.class));
				break;
			case R.id.StartButton:
				startActivity(new Intent(this, GameModesScreen.class));
				break;
			case R.id.HighscoresButton:
				startActivity(new Intent(this, HighscoresScreen.class));
				break;
			case R.id.SettingsButton:
				startActivity(new Intent(this, SettingsScreen.class));
				break;
			case R.id.btnSocialVote:
					// The package id is fixed in this URI rather than read from getPackageName().
					final Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mitazo.berryboom"));
					try {
						startActivity(market);
					} catch (final ActivityNotFoundException ex) {
					}
					// The flag is written after the try, so "mGlobalRate" is stored as true even
					// when no app could handle the market intent.
					SharedPreferences prefs = this.getSharedPreferences("mSharedPreference", 0);
					SharedPreferences.Editor mEditor = prefs.edit();
					mEditor.putBoolean("mGlobalRate", true);
					// commit() writes synchronously on the UI thread.
					mEditor.commit();
				break;
			case R.id.btnSocialShare:
				    Intent shareSubmit = new Intent(android.content.Intent.ACTION_SEND);
					shareSubmit.setType("text/plain");
					shareSubmit.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_share_text));
					
					try {
					   // The chooser lists every app that accepts plain-text ACTION_SEND. The
					   // catch covers the case where no activity can be started.
					   startActivity(Intent.createChooser (shareSubmit, getString(R.string.app_share_header)));
					} catch (android.content.ActivityNotFoundException ex) {
					}
				break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // Makes the volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The start-up messages are posted only on a fresh start; after a restore the Bundle is
        // non-null, because onSaveInstanceState always writes a key, and the splash goes at once.
        if (savedInstanceState == null) {
        	// post the first start-up message delayed
			messageHandler.sendMessageDelayed(
					Message.obtain(messageHandler, 0),
					2500
					);
			// post the second start-up message delayed
			messageHandler.sendMessageDelayed(
					Message.obtain(messageHandler, 1),
					5000
					);
		} else {
			// After a restore, only message 1 is sent; message 0 is skipped, and there is no
			// delay.
			messageHandler.sendEmptyMessage(1);
		}
        
        // add button listener and set font
        ImageButton btnButton = (ImageButton)findViewById(R.id.btnSocialVote);
        btnButton.setOnClickListener(this);
        btnButton = (ImageButton)findViewById(R.id.btnSocialShare);
        btnButton.setOnClickListener(this);
        
        Button mButton = (Button)findViewById(R.id.StartButton);
        mButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        mButton.setOnClickListener(this);
        mButton = (Button)findViewById(R.id.HighscoresButton);
        mButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        mButton.setOnClickListener(this);
        mButton = (Button)findViewById(R.id.SettingsButton);
        mButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        mButton.setOnClickListener(this);
        mButton = (Button)findViewById(R.id.HelpButton);
        mButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        mButton.setOnClickListener(this);
        
        // Passes this activity, which implements c, to n.a(); onDestroy makes the same call with
        // null.
        n.a().a(this);
        
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        // No request is passed here; onResume passes the first one once adPending is set.
        mainLayout.addView(adView);
    }
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // Start-up messages still pending belong to this instance only.
        messageHandler.removeCallbacksAndMessages(null);
        // The cast fixes null's static type to c, which selects the matching a(...) overload.
        n.a().a((c)null);
        adView.a();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.stopMusic();
	}
	
	@Override
    protected void onResume() 
    {
        super.onResume();
        
        // Every resume after the flag is set passes a new request, because adPending is never
        // reset to false in this class.
        if(this.adPending) adView.a(ResourceHelper.createAdRequest());
    }
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if(hasFocus) SoundManager.playMusic(this);
	}
	
	/**
	 * Called once the splash is gone: from now on each resume requests an ad.
	 */
	final void updateMenuItemsState() {
		// Package-private, so it can be called from other code in this package.
		adPending = true;
	}
	
	/**
	 * Starts the game screen in the requested game mode.
	 */
	public final void a(final Integer pGameMode) {
		// pGameMode must not be null, because intValue() unboxes it.
		final Intent intent = new Intent();
		
		intent.setClass(this, GameScreen.class);
		
		intent.putExtra("mGlobalMode", pGameMode.intValue());
		// Field indexes 0, 2 and 3 from getGlobalFieldName are each started at 0 for the chosen
		// mode.
		intent.putExtra(ResourceHelper.getGlobalFieldName(pGameMode, 0), 0);
		intent.putExtra(ResourceHelper.getGlobalFieldName(pGameMode, 2), 0);
		intent.putExtra(ResourceHelper.getGlobalFieldName(pGameMode, 3), 0);
		
		startActivity(intent);
	}
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
		super.onSaveInstanceState(outState);
		// The stored value is never read in this class; onCreate only checks whether the Bundle is
		// null.
		outState.putBoolean("InstanceState", true);
    }
}
