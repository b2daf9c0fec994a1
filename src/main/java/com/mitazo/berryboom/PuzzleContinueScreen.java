/*
 * Lets the player continue the last puzzle or start a new one. Continue builds a GameScreen intent
 * in mode 0 from the pack, level, score and stars stored in "mSharedPreference". New resets the
 * stored stars to 0 and opens PuzzleScreen. Either button then finishes this activity, so Back
 * does not return here. Like the other menu screens, it creates an ad view in onCreate, gives it a
 * new request on each resume, and stops music on pause and restarts it on focus.
 */
package com.mitazo.berryboom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * Class for the puzzle continue screen Activity.
 */
public class PuzzleContinueScreen extends Activity implements OnClickListener, com.google.ads.c_2 {
	
	/**
	 * Assigned in onCreate and used by onResume, onDestroy and the visibility callbacks.
	 */
	private AdView adView;
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		// Both branches read and write the same preferences file, so it is opened once before the
		// switch.
		final SharedPreferences prefs = this.getSharedPreferences("mSharedPreference", 0);
		
		switch(view.getId()) {
			case R.id.btnModeContinue:
				// start last level
				final Intent intent = new Intent();
				intent.setClass(this, GameScreen.class);
				intent.putExtra("mGlobalMode", 0);
				// Every missing key defaults to 0, so with nothing saved the game starts at pack
				// 0, level 0, with score and stars of 0.
				intent.putExtra("mGlobalPuzzlePack", prefs.getInt("mGlobalPuzzlePack", 0));
				intent.putExtra("mGlobalPuzzleLevel", prefs.getInt("mGlobalPuzzleLevel", 0));
				intent.putExtra("mGlobalPuzzleScore", prefs.getInt("mGlobalPuzzleScore", 0));
				intent.putExtra("mGlobalPuzzleStars", prefs.getInt("mGlobalPuzzleStars", 0));
				startActivity(intent);
				// finish() runs after startActivity, so this screen leaves the back stack and Back
				// from the game skips it.
				finish();
			  break;
			case R.id.btnModeNew:
				// open puzzle chooser
				SharedPreferences.Editor mEditor = prefs.edit();
        // Only the stars are cleared; the saved pack, level and score stay in the preferences.
        mEditor.putInt("mGlobalPuzzleStars", 0);
        // commit() writes synchronously, so the reset is stored before PuzzleScreen is started.
        mEditor.commit();
        final Intent intent2 = new Intent();
			  intent2.setClass(this, PuzzleScreen.class);
			  startActivity(intent2);
			  finish();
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

        setContentView(R.layout.mode_continue);
        // Sends the volume keys to the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // set button listeners and font
        Button btnButton = (Button)findViewById(R.id.btnModeNew);
        btnButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        btnButton.setOnClickListener(this);
        btnButton = (Button)findViewById(R.id.btnModeContinue);
        btnButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        btnButton.setOnClickListener(this);
        
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        mainLayout.addView(adView);
        // Passes this activity, which implements c_2 with a(), b(), c() and d() below.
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
		// Music only comes back through onWindowFocusChanged when the window regains focus.
		SoundManager.stopMusic();
	}
	
	@Override
    protected void onResume() 
    {
        super.onResume();

        // A new ResourceHelper.createAdRequest() result is passed on each resume, the first right
        // after onCreate.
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
		// Once the ad view is visible, later calls do nothing.
		if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.llAdClickContainer)).setVisibility(View.INVISIBLE);
		}
	}
}
