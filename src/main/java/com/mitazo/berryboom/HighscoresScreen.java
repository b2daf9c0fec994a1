/*
 * Shows two buttons that both open LeaderboardsScreenActivity. The local button adds a
 * "leaderboard" extra of 3, and the online button passes no extra. Like the other menu screens, it
 * creates an ad view in onCreate, gives it a new request on each resume, and stops music on pause
 * and restarts it when focus returns.
 */
package com.mitazo.berryboom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.google.ads.AdView;
import com.google.ads.g;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;

/**
 * Class for the highscores screen Activity.
 */
public class HighscoresScreen extends Activity implements OnClickListener, com.google.ads.c_2 {
	
	/**
	 * Set in onCreate; onResume, onDestroy and the visibility callbacks use it afterwards.
	 */
	private AdView adView;
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		switch(view.getId()) {
			case R.id.btnOnlineHighscore:
				// open scoreloop
				startActivity(new Intent(this, LeaderboardsScreenActivity.class));
			  break;
			case R.id.btnLocalHighscore:
				// open scoreloop local highscore
				final Intent intent = new Intent();
			  intent.setClass(this, LeaderboardsScreenActivity.class);
			  // This extra is the only difference between the two launches.
			  intent.putExtra("leaderboard", 3);
			  startActivity(intent);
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

        setContentView(R.layout.highscores);
        // While this screen is in front, the volume keys change the music stream rather than the
        // ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // set font and button listener
        Button btnButton = (Button)findViewById(R.id.btnOnlineHighscore);
        // Each button gets its own Typeface.createFromAsset call, so the font asset is loaded once
        // per button.
        btnButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        btnButton.setOnClickListener(this);
        btnButton = (Button)findViewById(R.id.btnLocalHighscore);
        btnButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        btnButton.setOnClickListener(this);
        
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        mainLayout.addView(adView);
        // Passes this activity as the c_2 implementation whose a(), b(), c() and d() change the ad
        // view's visibility.
        adView.a(this);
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
		// Music only comes back through onWindowFocusChanged, so pausing and then regaining focus
		// restarts it.
		SoundManager.stopMusic();
	}
	
	@Override
    protected void onResume() 
    {
        super.onResume();

        // A new ResourceHelper.createAdRequest() result is built on each resume.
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
		if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.llAdClickContainer)).setVisibility(View.INVISIBLE);
		}
	}
}
