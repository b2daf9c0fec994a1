/*
 * Shows the help texts one page at a time. onCreate loads parallel arrays of texts and headers
 * from resources, appends the app's version name to the last text and sets the counter to "1/N".
 * After that, the up and down arrows move helpIndex and refresh the text, the header and the
 * counter. The arrows stay visible only where another page exists in that direction. The activity
 * also builds an ad view and gives it a new ResourceHelper.createAdRequest() on each resume, and
 * its four callbacks switch the ad view's visibility. Music stops on pause and starts again
 * whenever the window gains focus.
 */
package com.mitazo.berryboom;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.google.ads.AdView;
import com.google.ads.g;

/**
 * Class for the help screen Activity.
 */
public class HelpScreen extends Activity implements OnClickListener, com.google.ads.c_2 {
	
	/**
	 * Assigned only in onCreate; onResume, onDestroy and the callbacks all dereference it, so they
	 * rely on the Activity lifecycle calling onCreate first.
	 */
	private AdView adView;
	
	/**
	 * String array to store help texts.
	 */
	private String[] helpTexts = null;
	
	/**
	 * String array to store help headers.
	 */
	private String[] helpHeaders = null;
	
	/**
	 * Byte index to know which help text is currently displayed.
	 */
	private byte helpIndex = 0;
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		// Both branches index helpHeaders with the same index they check against helpTexts, so the
		// headers array must have at least as many entries as the texts array.
		switch(view.getId()) {
			case R.id.buttonArrowUp:
				// show the help text before the current help text
				if(helpIndex > 0) {
					// The counter is 1-based: with 5 texts, stepping up from index 3 to 2 shows
					// "3/5".
					helpIndex--;
					// Leaving page 1 for page 0 hides the up arrow. Leaving the last page re-shows
					// the down arrow: with 5 texts, stepping from index 4 to 3 matches
					// helpTexts.length - 2.
					if(helpIndex == 0) {
						((ImageButton)findViewById(R.id.buttonArrowUp)).setVisibility(View.INVISIBLE);
					} else if(helpIndex == helpTexts.length - 2) {
						((ImageButton)findViewById(R.id.buttonArrowDown)).setVisibility(View.VISIBLE);
					}
					((TextView)findViewById(R.id.helpView)).setText(helpTexts[helpIndex]);
					((TextView)findViewById(R.id.helpViewHeader)).setText(helpHeaders[helpIndex]);
					((TextView)findViewById(R.id.tvHelpCounter)).setText(
							(helpIndex + 1) + "/" + helpTexts.length);
				}
				break;
			case R.id.buttonArrowDown:
				// show the help text after the current help text
				if(helpIndex < helpTexts.length - 1) {
					helpIndex++;
					// This mirrors the up case: reaching the last index hides the down arrow, and
					// stepping from 0 to 1 shows the up arrow again.
					if(helpIndex == helpTexts.length - 1) {
						((ImageButton)findViewById(R.id.buttonArrowDown)).setVisibility(View.INVISIBLE);
					} else if(helpIndex == 1) {
						((ImageButton)findViewById(R.id.buttonArrowUp)).setVisibility(View.VISIBLE);
					}
					((TextView)findViewById(R.id.helpView)).setText(helpTexts[helpIndex]);
					((TextView)findViewById(R.id.helpViewHeader)).setText(helpHeaders[helpIndex]);
					((TextView)findViewById(R.id.tvHelpCounter)).setText(
							(helpIndex + 1) + "/" + helpTexts.length);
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
        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.help);
        
        // fetch help texts, headers and version
        final Resources res = getResources();
        // helpTexts is changed in place below, so what is displayed is this array's contents
        // rather than the raw resource.
        helpTexts = res.getStringArray(R.array.help);
        helpHeaders = res.getStringArray(R.array.help_headers);
        
        // get version name
		final String pName = getPackageName();
		String version = "";
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			final PackageInfo pInfo = getPackageManager().getPackageInfo(pName, 0);
			version = pInfo.versionName;
		} catch(final PackageManager.NameNotFoundException e) {}
		
        // add version to help credit string
        helpTexts[helpTexts.length - 1] += " " + version;
        
        // set font and text
        ((TextView)findViewById(R.id.helpView)).setTypeface(
        		Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        ((TextView)findViewById(R.id.helpViewHeader)).setTypeface(
        		Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        final TextView tvCounter = ((TextView)findViewById(R.id.tvHelpCounter));
        // helpIndex is still 0 here, so a new screen always opens on "1/N".
        tvCounter.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        tvCounter.setText(
						(helpIndex + 1) + "/" + helpTexts.length);
        
        // set button listeners
        ((ImageButton)findViewById(R.id.buttonArrowUp)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.buttonArrowDown)).setOnClickListener(this);
        
        // add ad view
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        mainLayout.addView(adView);
        // Passes this activity, which implements c_2 through a(), b(), c() and d() below.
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
		// Music stops on every pause and restarts only in onWindowFocusChanged, not in onResume.
		SoundManager.stopMusic();
	}
	
	@Override
  protected void onResume() 
  {
      super.onResume();

      // Called on every resume, including the first one right after onCreate.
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
		// The check means later calls do nothing once the ad view is showing, so
		// llAdClickContainer is hidden only on the first change to visible.
		if (adView.getVisibility() != View.VISIBLE) {
			adView.setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.llAdClickContainer)).setVisibility(View.INVISIBLE);
		}
	}
}
