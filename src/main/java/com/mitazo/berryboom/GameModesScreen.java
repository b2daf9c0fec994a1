package com.mitazo.berryboom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Class for the game modes screen Activity: one button a game mode.
 */
public class GameModesScreen extends Activity implements OnClickListener {
	
	/**
	 * Buttons of the modes 0, 1 and 2, in that order.
	 */
	private static final int[] MODE_BUTTONS = { R.id.btnModePuzzle, R.id.btnModeArcade, R.id.btnModeGA };
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		// Only views in MODE_BUTTONS may use this listener; any other id runs the search past the
		// end of the array. The index found is the mode.
		int mode = 0;
		while(MODE_BUTTONS[mode] != view.getId()) mode++;
		final Intent intent = new Intent();
		if(mode == 0) {
			// the puzzle mode first asks whether to continue
			intent.setClass(this, PuzzleContinueScreen.class);
		} else {
			// the other modes start afresh
			intent.setClass(this, GameScreen.class);
			intent.putExtra("mGlobalMode", mode);
			// Pack, level and score (fields 0, 2 and 3) start at zero. Field 4 is left out, so
			// GameScreen keeps the thread's own stars.
			intent.putExtra(ResourceHelper.getGlobalFieldName(mode, 0), 0);
			intent.putExtra(ResourceHelper.getGlobalFieldName(mode, 2), 0);
			intent.putExtra(ResourceHelper.getGlobalFieldName(mode, 3), 0);
		}
		startActivity(intent);
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modes);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // set button listeners and font
        for(final int id : MODE_BUTTONS) {
        	final Button btnButton = (Button)findViewById(id);
        	btnButton.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        	btnButton.setOnClickListener(this);
        }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.stopMusic();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		// Music starts again each time the window regains focus, matching the stop in onPause.
		if(hasFocus) SoundManager.playMusic(this);
	}
}
