/*
 * Draws the in-game HUD and the popups laid over the board, and maps touches on popup buttons to
 * action codes. The constructor loads the bitmaps and builds the paints. init must then run with
 * the screen size before any drawing, because every position comes from the rectangles it sets.
 * Each popup draw records which buttons it showed and where, so checkIntersection and checkButton
 * answer for the most recently drawn popup. The multiplier blink state persists across frames in
 * three fields.
 */
package com.mitazo.berryboom.managers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.tools.Tools;

public class MenuManager {
	// HUD rendering
	private boolean mHudScaleAnimated = false;
	private int mHudScaleRender = 0;
	private int mHudScaleCount = 0;

	// buttons(rects)
	private Rect mScreen = new Rect();
	private Rect mHudTop = new Rect();
	private Rect mHudBottom = new Rect();
	private Rect mPopup = new Rect();

	/**
	 * Button hit areas, rewritten only when drawPopupButtons lays that button out; a button the
	 * last popup did not show keeps older bounds, so checkIntersection also tests the flags below.
	 */
	private Rect mPopupMenu = new Rect();
	private Rect mPopupSL = new Rect();
	private Rect mPopupBack = new Rect();
	private Rect mPopupNext = new Rect();
	/**
	 * Menu and save/load stay enabled; save/load is hit-tested only while the last popup laid it
	 * out, that is without back or next.
	 */
	private boolean mIsMenu = true;
	private boolean mIsSL = true;
	private boolean mIsBack = false;
	private boolean mIsNext = false;

	// overlays
	private Bitmap mHudBg;
	private Bitmap mHudStar;

	private Bitmap mHudScaleBg;
	private Bitmap mHudScale1;
	private Bitmap mHudScale2;
	private Bitmap mHudScale3;

	private Bitmap mPopupBg;
	private Bitmap mPopupButtonNext;
	private Bitmap mPopupButtonSL;
	private Bitmap mPopupButtonMenu;
	private Bitmap mPopupButtonBack;

	// styles
	private Paint mPausePaint;
	private Paint mHudTopText;
	private Paint mPopupBigHeaderText;
	private Paint mPopupHeaderText;
	private Paint mPopupText;

	// static
	private static int mHudTopHeight;

	public MenuManager() {
		// Resetting the shared static cache makes the next getHudHeight call read the drawable
		// again.
		mHudTopHeight = -1;
		mHudBg = Tools.loadBitmap("gfx_hud_bg");
		mHudStar = Tools.loadBitmap("gfx_hud_star");
		mHudScaleBg = Tools.loadBitmap("gfx_hud_scale_bg");
		mHudScale1 = Tools.loadBitmap("gfx_hud_scale_1");
		mHudScale2 = Tools.loadBitmap("gfx_hud_scale_2");
		mHudScale3 = Tools.loadBitmap("gfx_hud_scale_3");
		mPopupBg = Tools.loadBitmap("gfx_popup_bg");

		mPopupButtonNext = Tools.loadBitmapOverlay("gfx_popup_b_normal",
				"gfx_popup_b_next", true);
		mPopupButtonSL = Tools.loadBitmapOverlay("gfx_popup_b_normal",
				"gfx_popup_b_sl", true);
		mPopupButtonMenu = Tools.loadBitmapOverlay("gfx_popup_b_normal",
				"gfx_popup_b_menu", true);
		mPopupButtonBack = Tools.loadBitmapOverlay("gfx_popup_b_normal",
				"gfx_popup_b_back", true);

		setStyle();
	}

	/**
	 * Static and lazily cached, so it works before any instance exists; -1 marks the cache as
	 * empty.
	 */
	public static int getHudHeight() {
		if (mHudTopHeight < 0) {
			mHudTopHeight = Tools.getDrawableDimension("gfx_hud_bg")[0];
		}

		return mHudTopHeight;
	}

	/**
	 * Height comes first. The popup is centred, e.g. a 480 wide screen and 400 wide popup give
	 * popupLeft (480 - 400) / 2 = 40; the HUD bars span the full width at top and bottom.
	 */
	public void init(int height, int width) {
		int popupLeft = (width - mPopupBg.getWidth()) / 2;
		int popupTop = (height - mPopupBg.getHeight()) / 2;

		mScreen.set(0, 0, width, height);
		mPopup.set(popupLeft, popupTop, popupLeft + mPopupBg.getWidth(),
				popupTop + mPopupBg.getHeight());
		mHudTop.set(0, 0, width, getHudHeight());
		mHudBottom.set(0, height - getHudHeight(), width, height);
	}

	/**
	 * multiply above 3 shows all three scale segments steady and clears the blink state; 3, 2, or
	 * 1 and below make segment 3, 2 or 1 blink through drawHudAnimation while the segments left of
	 * it stay lit.
	 */
	public void draw(Canvas canvas, String points, int stars, int multiply,
			boolean eliminate) {

		// top
		canvas.drawBitmap(mHudBg, mHudTop.left, mHudTop.top, null);

		// stars
		canvas.drawBitmap(mHudStar, mHudStar.getWidth(), mHudTop.centerY()
				* 0.4f, null);
		canvas.drawText(" = " + stars, mHudStar.getWidth() * 2,
				mHudTop.centerY() * 1.5f, mHudTopText);

		// star animation
		if (eliminate) {
			// While eliminate is set, a half-size copy of the star is drawn up and left of the HUD
			// star.
			Bitmap bitmap = Bitmap.createScaledBitmap(mHudStar,
					mHudStar.getWidth() / 2, mHudStar.getHeight() / 2, true);
			canvas.drawBitmap(bitmap, mHudStar.getWidth() * 0.8f,
					mHudTop.centerY() * 0.2f, null);
		}

		// points
		canvas.drawText(points, mHudTop.centerX() * 1.05f,
				mHudTop.centerY() * 1.5f, mHudTopText);

		// bottom
		canvas.drawBitmap(mHudBg, mHudBottom.left, mHudBottom.top, null);

		// scale static
		canvas.drawBitmap(mHudScaleBg, mHudBottom.left, mHudBottom.top, null);

		// scale dynamic
		if (multiply > 3) {
			// Segments sit side by side from the bar's left edge, each offset by the widths of
			// those before it.
			canvas.drawBitmap(mHudScale3, mHudBottom.left
					+ mHudScale1.getWidth() + mHudScale2.getWidth(),
					mHudBottom.top, null);
			canvas.drawBitmap(mHudScale2, mHudBottom.left
					+ mHudScale1.getWidth(), mHudBottom.top, null);
			canvas.drawBitmap(mHudScale1, mHudBottom.left, mHudBottom.top, null);

			// This is the only reset, so when the multiplier moves between lower values the blink
			// count carries over and may already meet the new limit.
			mHudScaleAnimated = false;
			mHudScaleRender = 0;
			mHudScaleCount = 0;
		} else if (multiply > 2) {
			if (drawHudAnimation(1)) {
				canvas.drawBitmap(mHudScale3, mHudBottom.left
						+ mHudScale1.getWidth() + mHudScale2.getWidth(),
						mHudBottom.top, null);
			}
			canvas.drawBitmap(mHudScale2, mHudBottom.left
					+ mHudScale1.getWidth(), mHudBottom.top, null);
			canvas.drawBitmap(mHudScale1, mHudBottom.left, mHudBottom.top, null);
		} else if (multiply > 1) {
			if (drawHudAnimation(2)) {
				canvas.drawBitmap(mHudScale2, mHudBottom.left
						+ mHudScale1.getWidth(), mHudBottom.top, null);
			}
			canvas.drawBitmap(mHudScale1, mHudBottom.left, mHudBottom.top, null);
		} else {
			if (drawHudAnimation(3)) {
				canvas.drawBitmap(mHudScale1, mHudBottom.left, mHudBottom.top,
						null);
			}
		}

		// multiplier text
		canvas.drawText(GameView.getResourceManager().getString(
				R.string.game_multiplier_1), mHudBottom.centerX() * 0.3f,
				mHudBottom.centerY() + mHudTopText.getTextSize() * 0.3f,
				mHudTopText);
		canvas.drawText(GameView.getResourceManager().getString(
				R.string.game_multiplier_2), mHudBottom.centerX(),
				mHudBottom.centerY() + mHudTopText.getTextSize() * 0.3f,
				mHudTopText);
		canvas.drawText(GameView.getResourceManager().getString(
				R.string.game_multiplier_3), mHudBottom.centerX() * 1.6f,
				mHudBottom.centerY() + mHudTopText.getTextSize() * 0.3f,
				mHudTopText);
	}

	/**
	 * Advances the blink by one frame and returns whether the segment is drawn. Visibility flips
	 * every fifth call, and each hidden-then-shown cycle adds one to mHudScaleCount until it
	 * reaches i * 2. From a fresh state, calls 1 to 4 return false, 5 to 9 true, and call 10 false
	 * with the count at 1. So i = 1 blinks twice in 20 frames, and i = 3 six times.
	 */
	private boolean drawHudAnimation(int i) {
		if (mHudScaleCount < i * 2) {
			if (mHudScaleAnimated == true) {
				mHudScaleRender++;
				if (mHudScaleRender > 4) {
					mHudScaleAnimated = false;
					mHudScaleRender = 0;

					mHudScaleCount++;
				}
			} else {
				mHudScaleRender++;
				if (mHudScaleRender > 4) {
					mHudScaleAnimated = true;
					mHudScaleRender = 0;
				}
			}
		} else {
			// Past the limit the segment stays hidden until the counters are reset.
			mHudScaleAnimated = false;
		}

		return mHudScaleAnimated;
	}

	/**
	 * Level name at the popup centre, pack name 0.8 of the big header size below; no background or
	 * buttons are drawn.
	 */
	public void drawLevel(Canvas canvas, String packName, String levelName) {
		canvas.drawText(levelName, mPopup.centerX(), mPopup.centerY(),
				mPopupBigHeaderText);
		canvas.drawText(packName, mPopup.centerX(), mPopup.centerY()
				+ mPopupBigHeaderText.getTextSize() * 0.8f,
				mPopupBigHeaderText);

	}

	/**
	 * Single-message popup over the dimmed screen with menu and back buttons; the header size set
	 * here stays on the shared paint until another popup changes it.
	 */
	public void drawPopup(Canvas canvas, String text) {
		// rect(bg)
		canvas.drawRect(mScreen, mPausePaint);

		// popup
		canvas.drawBitmap(mPopupBg, mPopup.left, mPopup.top, null);

		// header text
		float tmp = 46.0f;

		mPopupHeaderText.setTextSize(tmp
				* GameView.getResourceManager().getDisplayMetrics());
		mPopupHeaderText.setColor(Color.rgb(255, 139, 0));
		canvas.drawText(text, mPopup.centerX(), mPopup.centerY(),
				mPopupHeaderText);

		// buttons
		boolean back = true;
		boolean next = false;
		drawPopupButtons(canvas, back, next);
	}

	/**
	 * With pause false only the header and points are drawn and the buttons are menu and
	 * save/load. With pause true, level and star lines are added and next replaces save/load. end
	 * picks the header colour when not paused and the star layout when paused.
	 */
	public void drawPopup(Canvas canvas, String header, String level,
			String points, String stars, boolean pause, boolean end) {
		// rect(bg)
		canvas.drawRect(mScreen, mPausePaint);

		// popup
		canvas.drawBitmap(mPopupBg, mPopup.left, mPopup.top, null);

		// header text
		float tmp;

		// Each popup starts with the default header colour; pause and end false change it for
		// this popup only.
		mPopupHeaderText.setColor(Color.rgb(255, 139, 0));
		if (pause == false) {
			if (end == false) {
				mPopupHeaderText.setColor(Color.rgb(255, 85, 0));
			}

			tmp = 46.0f;
			mPopupHeaderText.setTextSize(tmp
					* GameView.getResourceManager().getDisplayMetrics());
			canvas.drawText(header, mPopup.centerX(), mPopup.centerY(),
					mPopupHeaderText);

			// info text
			canvas.drawText(points, mPopup.centerX(), mPopup.centerY()
					+ mPopupBigHeaderText.getTextSize() * 0.65f, mPopupText);
		} else {
			// Smaller header raised one text height so the level and points lines fit beneath.
			tmp = 42.0f;
			mPopupHeaderText.setTextSize(tmp
					* GameView.getResourceManager().getDisplayMetrics());
			canvas.drawText(header, mPopup.centerX(), mPopup.centerY()
					- mPopupHeaderText.getTextSize(), mPopupHeaderText);

			// info text
			canvas.drawText(level, mPopup.centerX(), mPopup.centerY()
					- mPopupText.getTextSize() * 0.5f, mPopupText);
			canvas.drawText(points, mPopup.centerX(), mPopup.centerY()
					+ mPopupText.getTextSize() * 0.6f, mPopupText);

			// stars
			if (end == true) {
				// Star and count are centred as a pair: the star starts half their joint width
				// left of centre, and its right edge meets the text's left edge.
				canvas.drawBitmap(mHudStar, mPopup.centerX()
						- (mHudStar.getWidth() + mPopupText.measureText(stars))
						* 0.5f, mPopup.centerY() + mPopupText.getTextSize()
						* 0.8f, null);
				canvas.drawText(stars, mPopup.centerX() + mHudStar.getWidth()
						* 0.5f, mPopup.centerY() + mPopupText.getTextSize()
						* 1.8f, mPopupText);
			} else {
				// Star ends at the centre line and the count starts there, so the pair is
				// off-centre when the widths differ.
				canvas.drawBitmap(mHudStar, mPopup.centerX()
						- mHudStar.getWidth(), mPopup.centerY()
						+ mPopupText.getTextSize() * 0.8f, null);
				canvas.drawText(stars, mPopup.centerX()
						+ mPopupText.measureText(stars) * 0.5f, mPopup.centerY()
						+ mPopupText.getTextSize() * 1.8f, mPopupText);
			}
		}

		// buttons
		drawPopupButtons(canvas, false, pause);
	}

	/**
	 * Each button straddles the popup's bottom edge by half its height. With no flags set, menu
	 * goes left of centre and save/load right; with both set, menu, back and next span the popup
	 * width; with one set, menu pairs with back or next.
	 */
	private void drawPopupButtons(Canvas canvas, boolean back, boolean next) {
		mIsBack = back;
		mIsNext = next;
		int left = 0;
		int top = 0;

		// buttons
		if (back == false && next == false) {
			// menu
			left = (int) (mPopup.centerX() - mPopupButtonMenu.getWidth() * 1.3f);
			top = (int) (mPopup.bottom - mPopupButtonMenu.getHeight() * 0.5f);
			mPopupMenu.set(left, top, left + mPopupButtonMenu.getWidth(), top
					+ mPopupButtonMenu.getHeight());
			canvas.drawBitmap(mPopupButtonMenu, left, top, null);

			// save and load
			left = (int) (mPopup.centerX() + mPopupButtonSL.getWidth() * 0.3f);
			top = (int) (mPopup.bottom - mPopupButtonSL.getHeight() * 0.5f);
			mPopupSL.set(left, top, left + mPopupButtonSL.getWidth(), top
					+ mPopupButtonSL.getHeight());
			canvas.drawBitmap(mPopupButtonSL, left, top, null);
		} else if (back == true && next == true) {
			// menu
			left = mPopup.left;
			top = (int) (mPopup.bottom - mPopupButtonMenu.getHeight() * 0.5f);
			mPopupMenu.set(left, top, left + mPopupButtonMenu.getWidth(), top
					+ mPopupButtonMenu.getHeight());
			canvas.drawBitmap(mPopupButtonMenu, left, top, null);

			// back
			left = (int) (mPopup.centerX() - mPopupButtonBack.getWidth() * 0.5f);
			top = (int) (mPopup.bottom - mPopupButtonBack.getHeight() * 0.5f);
			mPopupBack.set(left, top, left + mPopupButtonBack.getWidth(), top
					+ mPopupButtonBack.getHeight());
			canvas.drawBitmap(mPopupButtonBack, left, top, null);

			// next
			left = mPopup.right - mPopupButtonNext.getWidth();
			top = (int) (mPopup.bottom - mPopupButtonNext.getHeight() * 0.5f);
			mPopupNext.set(left, top, left + mPopupButtonNext.getWidth(), top
					+ mPopupButtonNext.getHeight());
			canvas.drawBitmap(mPopupButtonNext, left, top, null);
		} else {
			// menu
			left = (int) (mPopup.centerX() - mPopupButtonMenu.getWidth() * 1.3f);
			top = (int) (mPopup.bottom - mPopupButtonMenu.getHeight() * 0.5f);
			mPopupMenu.set(left, top, left + mPopupButtonMenu.getWidth(), top
					+ mPopupButtonMenu.getHeight());
			canvas.drawBitmap(mPopupButtonMenu, left, top, null);

			if (back == true && next == false) {
				// back
				left = (int) (mPopup.centerX() + mPopupButtonBack.getWidth() * 0.3f);
				top = (int) (mPopup.bottom - mPopupButtonBack.getHeight() * 0.5f);
				mPopupBack.set(left, top, left + mPopupButtonBack.getWidth(),
						top + mPopupButtonBack.getHeight());
				canvas.drawBitmap(mPopupButtonBack, left, top, null);
			} else if (back == false && next == true) {
				// next
				left = (int) (mPopup.centerX() + mPopupButtonNext.getWidth() * 0.3f);
				top = (int) (mPopup.bottom - mPopupButtonNext.getHeight() * 0.5f);
				mPopupNext.set(left, top, left + mPopupButtonNext.getWidth(),
						top + mPopupButtonNext.getHeight());
				canvas.drawBitmap(mPopupButtonNext, left, top, null);
			}
		}
	}

	/**
	 * Codes: 0 menu, 1 save/load, 2 back, 3 next, -1 none; menu is tested first, so it wins any
	 * overlap.
	 */
	public int checkIntersection(int x, int y) {
		int result = -1;

		if (mIsMenu == true && mPopupMenu.contains(x, y)) {
			result = 0;
		} else if (mIsSL == true && !mIsBack && !mIsNext && mPopupSL.contains(x, y)) {
			result = 1;
		} else if (mIsBack == true && mPopupBack.contains(x, y)) {
			result = 2;
		} else if (mIsNext == true && mPopupNext.contains(x, y)) {
			result = 3;
		}

		return result;
	}

	/**
	 * Default action for the last popup without a touch: next if shown, else back, else 0.
	 */
	public int checkButton() {
		int result = -1;

		if (mIsNext == true) {
			result = 3;
		} else if (mIsBack == true) {
			result = 2;
		} else if (mIsMenu == true) {
			result = 0;
		} else if (mIsSL == true) {
			result = 0;
		}

		return result;
	}

	/**
	 * Text sizes are base values times the display factor, e.g. 30 for HUD text. All text paints
	 * share one asset font and a small black shadow. The pause paint is a fill at alpha 100 of 255
	 * that dims the game under popups.
	 */
	private void setStyle() {
		// pause rect
		mPausePaint = new Paint();
		mPausePaint.setStyle(Paint.Style.FILL);
		mPausePaint.setTextAlign(Paint.Align.CENTER);
		mPausePaint.setColor(Color.argb(100, 50, 50, 80));

		// top text
		mHudTopText = new Paint();

		float tmp = 30.0f;

		mHudTopText
				.setTextSize(tmp
						* GameView.getResourceManager().getDisplayMetrics());
		mHudTopText.setColor(Color.rgb(252, 222, 52));
		mHudTopText.setAntiAlias(true);
		mHudTopText.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
		mHudTopText.setStyle(Paint.Style.FILL);
		mHudTopText.setTextAlign(Paint.Align.LEFT);
		mHudTopText.setTypeface(Typeface.createFromAsset(GameView
				.getResourceManager().getAssets(), Tools.getFont(GameView
				.getResourceManager().getResources())));

		// big header popup text
		mPopupBigHeaderText = new Paint();
		mPopupBigHeaderText.setTextSize(60.0f
				* GameView.getResourceManager().getDisplayMetrics());
		mPopupBigHeaderText.setColor(Color.WHITE);
		mPopupBigHeaderText.setAntiAlias(true);
		mPopupBigHeaderText.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
		mPopupBigHeaderText.setStyle(Paint.Style.FILL);
		mPopupBigHeaderText.setTextAlign(Paint.Align.CENTER);
		mPopupBigHeaderText.setTypeface(Typeface.createFromAsset(GameView
				.getResourceManager().getAssets(), Tools.getFont(GameView
				.getResourceManager().getResources())));

		// header popup text
		mPopupHeaderText = new Paint();
		mPopupHeaderText.setTextSize(42.0f
				* GameView.getResourceManager().getDisplayMetrics());
		mPopupHeaderText.setColor(Color.rgb(255, 139, 0));
		mPopupHeaderText.setAntiAlias(true);
		mPopupHeaderText.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
		mPopupHeaderText.setStyle(Paint.Style.FILL);
		mPopupHeaderText.setTextAlign(Paint.Align.CENTER);
		mPopupHeaderText.setTypeface(Typeface.createFromAsset(GameView
				.getResourceManager().getAssets(), Tools.getFont(GameView
				.getResourceManager().getResources())));

		// popup text
		mPopupText = new Paint();
		mPopupText.setTextSize(28.0f
				* GameView.getResourceManager().getDisplayMetrics());
		mPopupText.setColor(Color.rgb(252, 222, 52));
		mPopupText.setAntiAlias(true);
		mPopupText.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
		mPopupText.setStyle(Paint.Style.FILL);
		mPopupText.setTextAlign(Paint.Align.CENTER);
		mPopupText.setTypeface(Typeface.createFromAsset(GameView
				.getResourceManager().getAssets(), Tools.getFont(GameView
				.getResourceManager().getResources())));
	}
}
