package com.mitazo.berryboom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitazo.berryboom.gameloop.SoundManager;
import com.mitazo.berryboom.resource.ResourceHelper;
import com.google.ads.AdView;
import com.google.ads.g;

/**
 * Class for the puzzle screen Activity.
 */
public class PuzzleScreen extends Activity implements OnClickListener, com.google.ads.c_2 {
	
	private AdView adView;
	
	/**
	 * Number of puzzle packs found in the assets.
	 */
	private int packCount = 0;
	
	/**
	 * Index of the selected puzzle pack.
	 */
	private int selectedPack = 0;
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View view) {
		switch(view.getId()) {
			case R.id.btnPuzzleArrowUp:
				// scroll the packs view one increment up
				((ScrollView)findViewById(R.id.svPacks)).arrowScroll(ScrollView.FOCUS_UP);
				break;
			case R.id.btnPuzzleArrowDown:
				// scroll the packs view one increment down
				((ScrollView)findViewById(R.id.svPacks)).arrowScroll(ScrollView.FOCUS_DOWN);
				break;
			default:
				// if one puzzle was selected open puzzle regarding the row
				if(view.getId() < packCount + 1) {
					// selectedPack is zero-based, e.g. button id 3 is pack 2; onRestart uses it as
					// the first pack to refresh.
					selectedPack = view.getId()- 1;
					
					final Intent intent = new Intent();
					intent.setClass(this, GameScreen.class);
					intent.putExtra("mGlobalMode", 0);
					intent.putExtra("mGlobalPuzzlePack", view.getId()- 1);
					intent.putExtra("mGlobalPuzzleLevel", 0);
					intent.putExtra("mGlobalPuzzleScore", 0);
					startActivity(intent);
					// finish means a restart only happens when this screen is still on the back
					// stack.
					finish();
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

        setContentView(R.layout.mode_puzzle);
        
        // One pack per asset under config/level/; this count sizes the list and the id range.
        packCount = ResourceHelper.countAssets(getAssets(), "config/level/");
        
        // get density and text scale
        final float dens = ResourceHelper.getDensityScale(this.getResources().getDisplayMetrics());
        
        // set text size to 2 for small screens and high densities
        int szUnit = 0;
		final DisplayMetrics m = getResources().getDisplayMetrics();
		
		// Narrow screens always use sp; wider low and medium density screens use raw pixels.
		if (m.widthPixels < 480) {
			szUnit = TypedValue.COMPLEX_UNIT_SP;
		} else {
		  switch (m.densityDpi) {
		    case DisplayMetrics.DENSITY_LOW:
		    case DisplayMetrics.DENSITY_MEDIUM: 
		    	szUnit = TypedValue.COMPLEX_UNIT_PX;
		    	break;
		    default:
		    	szUnit = TypedValue.COMPLEX_UNIT_SP;
		    	break;
		  }
		}
		
		// get scale
		final float scale = this.getResources().getDisplayMetrics().density * dens;
		
		// set button listeners
        ImageButton btnButton = (ImageButton)findViewById(R.id.btnPuzzleArrowUp);
        btnButton.setOnClickListener(this);
        btnButton = (ImageButton)findViewById(R.id.btnPuzzleArrowDown);
        btnButton.setOnClickListener(this);
        
        // get pack information from preferences
        final SharedPreferences preferences = getSharedPreferences("mSharedPreference", 0);
        // Packs with an index above this value are shown disabled; with the default 0 only pack 0
        // is enabled.
        final int mMaxPack = preferences.getInt("mGlobalPuzzleMPack", 0);
        final SharedPreferences preferencesSave = getSharedPreferences("mSharedPreferenceSave", 0);
        int mTotalStars = 0;
        
        // get pack list and add pack information
        final LinearLayout workList = (LinearLayout)findViewById(R.id.llPacks);
        RelativeLayout rllayout;
        ImageButton bttnBg;
        ImageView img;
        TextView tmpText;
        TextView tmpCount;
        String mCountText;
        
        for(int i = 0; i < packCount; i++) {
        	rllayout = new RelativeLayout(getApplicationContext());
          workList.addView(rllayout);
          
          // image button
          bttnBg = new ImageButton(getApplicationContext());
          // Ids start at 1 because 0 is not a usable view id, and onClick subtracts 1 again.
          bttnBg.setId(i + 1);
          bttnBg.setOnClickListener(this);
          bttnBg.setBackgroundResource(R.drawable.app_pack);
          bttnBg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
          // Child order is button, pack text, counter, star; onRestart reads children 1 and 3 by
          // index.
          rllayout.addView(bttnBg);
          
          // text view of pack
          tmpText = new TextView(getApplicationContext());
          tmpText.setText(getResources().getString(R.string.menu_stage) + " " + (i + 1));
          tmpText.setTextSize(szUnit, 42 * dens);
          tmpText.setShadowLayer(2f, 1.4f, 1.4f, Color.BLACK);
          tmpText.setPadding((int)(20 * scale), (int)(8 * scale), 0, 0);
          tmpText.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
          rllayout.addView(tmpText);
          
          // text view for counter
          tmpCount = new TextView(getApplicationContext());
          // Counter ids are a hundredfold so onRestart can find them; the star image is placed
          // left of it.
          tmpCount.setId((i + 1) * 100);
          tmpCount.setTextSize(szUnit, 30 * dens);
          tmpCount.setShadowLayer(2f, 1.4f, 1.4f, Color.BLACK);
          tmpCount.setPadding(0, (int)(15 * scale), (int)(20 * scale), 0);
          tmpCount.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
          final RelativeLayout.LayoutParams params2 =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          tmpCount.setLayoutParams(params2);   
          rllayout.addView(tmpCount);
          
          // image view for star
          img = new ImageView(getApplicationContext());
          img.setPadding(0, (int)(10 * scale), (int)(5 * scale), 0);
          final RelativeLayout.LayoutParams params = 
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
          params.addRule(RelativeLayout.LEFT_OF, tmpCount.getId());      
          img.setLayoutParams(params); 
          rllayout.addView(img);
          
          // set stars information based on levels
          mCountText = String.valueOf(ResourceHelper.getMaxStars(i));
          
          // Locked packs show 0 stars and do not add to the total.
          if(mMaxPack < i) {	
        	bttnBg.setEnabled(false);
        	tmpText.setTextColor(0xFF8A8A8A);
        	tmpCount.setText("(0/" + mCountText + ")");
          	tmpCount.setTextColor(0xFF8A8A8A);
          	img.setImageResource(R.drawable.gfx_hud_star_disabled);
          } else {
          	tmpText.setTextColor(0xFFFF8B00);
          	tmpCount.setTextColor(0xFFFCDE34);
          	tmpCount.setText("(" + preferencesSave.getInt("mGlobalPuzzlePack" + i, 0) + "/" + mCountText + ")");
          	img.setImageResource(R.drawable.gfx_hud_star);
          	// The total counts only unlocked packs.
          	mTotalStars += preferencesSave.getInt("mGlobalPuzzlePack" + i, 0);
          }
          
        }
        
        // set counter information for stars
        final TextView lblCount = (TextView)findViewById(R.id.tvStarsCounter);
        lblCount.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
        lblCount.setText(" = " + mTotalStars);
        
        final LinearLayout mainLayout = (LinearLayout)findViewById(R.id.llAdContainer);
        adView = new AdView(this, g.b, "YOUR_PUBLISHER_ID");
        mainLayout.addView(adView);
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
		SoundManager.stopMusic();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// get the highest unlocked pack, as onCreate does
		final SharedPreferences preferences = this.getSharedPreferences("mSharedPreference", 0);
		final int mMaxPack = preferences.getInt("mGlobalPuzzleMPack", 0);
		
		// get save preferences
		final SharedPreferences preferencesSave = this.getSharedPreferences("mSharedPreferenceSave", 0);
		
		// sum the stars up to the highest unlocked pack
		int mTotalStars = 0;
		
		// Stars are summed for packs 0 through mMaxPack inclusive.
		for(int i = 0; i <= mMaxPack; i++) {
			mTotalStars += preferencesSave.getInt("mGlobalPuzzlePack" + i, 0);
		}
		
		// set new stars
      final TextView lblCount = (TextView)findViewById(R.id.tvStarsCounter);
      lblCount.setTypeface(Typeface.createFromAsset(getAssets(), ResourceHelper.getMenuFontPath(getResources())));
      lblCount.setText(" = " + mTotalStars);
		
		// set pack information and update view
      if(selectedPack < mMaxPack)	{
        // Every pack from the selected one up to mMaxPack is unlocked and refreshed, since
        // playing may have unlocked later packs.
        for(int i = selectedPack; i <= mMaxPack; i++) {
        	// image button
            final ImageButton bttn = (ImageButton)findViewById(i + 1);
            bttn.setEnabled(true);
            final RelativeLayout rLayout = (RelativeLayout)bttn.getParent();
            	
            // text view for pack name
            ((TextView)rLayout.getChildAt(1)).setTextColor(0xFFFF8B00);
            
            ((ImageView)rLayout.getChildAt(3)).setImageResource(R.drawable.gfx_hud_star);
            	
            // update text view for pack stars
            final TextView tmpCount = (TextView)findViewById((i + 1) * 100);
            tmpCount.setTextColor(0xFFFCDE34);
            tmpCount.setText("(" + preferencesSave.getInt("mGlobalPuzzlePack" + i, 0) + "/" + ResourceHelper.getMaxStars(i) + ")");  
          }
      } else {
    		// update text view for the highest unlocked pack stars
          final TextView tmpCount = (TextView)findViewById((1 + mMaxPack) * 100);
          tmpCount.setText("(" + preferencesSave.getInt("mGlobalPuzzlePack" + mMaxPack, 0) + "/" + ResourceHelper.getMaxStars(mMaxPack) + ")");  
      }
	}
	
	@Override
	protected void onResume() 
	{
	 super.onResume();
	
	 adView.a(ResourceHelper.createAdRequest());
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if (hasFocus) SoundManager.playMusic(this);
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
