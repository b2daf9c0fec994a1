/*
 * Draws the game's heads-up display and its modal popups on a Canvas, and turns taps into button
 * codes. The constructor loads every bitmap and builds four text paints scaled by screen density,
 * reading resources through GameView.getBitmapCache(), so that cache must exist first. layout must
 * then be called with the canvas size to place the strips and the centred popup before any draw
 * call. Each popup draw ends in drawButtons, which records which buttons it drew and where, and
 * getButtonState and getButtonAt read that record. drawHud runs per frame and keeps a blink state
 * across calls for the multiplier scale.
 */
package com.mitazo.berryboom.gameloop;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.R;
import com.mitazo.berryboom.resource.ResourceHelper;

/**
 * Draws the in-game HUD strip at the top, the multiplier scale at the bottom, and the dimmed popups
 * with their buttons. It keeps the hit rectangles of the last drawn buttons so taps can be mapped
 * back to them.
 */
public final class HudPainter
{
    /**
     * Static, so it is shared by every instance. -1 means not measured yet, and the constructor
     * sets it back to -1 so the next getHudHeight call measures again.
     */
    private static int hudHeight;
    /**
     * Density times ResourceHelper.getDensityScale; every text size is multiplied by it, so a
     * scale of 2 gives the HUD text 60 pixels.
     */
    private float scale;
    private Paint dimPaint;
    private Paint hudTextPaint;
    private Paint titlePaint;
    private Paint headingPaint;
    private Paint bodyPaint;
    private BitmapDrawable hudBg;
    private Bitmap starBitmap;
    private BitmapDrawable scaleBg;
    private BitmapDrawable scaleStep1;
    private BitmapDrawable scaleStep2;
    private BitmapDrawable scaleStep3;
    private Bitmap popupBg;
    private Bitmap nextBtn;
    private Bitmap slBtn;
    private Bitmap menuBtn;
    private Bitmap backBtn;
    /**
     * Whole canvas, filled with the dim paint behind each popup.
     */
    private Rect screenRect;
    /**
     * Popup background position, centred by layout; all buttons are placed around its bottom edge.
     */
    private Rect popupRect;
    /**
     * Top strip holding the star count and points.
     */
    private Rect hudRect;
    /**
     * Bottom strip holding the multiplier scale, as tall as the top strip.
     */
    private Rect scaleRect;
    /**
     * Hit areas of the buttons last drawn. A rect keeps its old position when its button is not
     * drawn, so getButtonAt checks the shown flags before testing it.
     */
    private Rect menuRect;
    private Rect slRect;
    private Rect backRect;
    private Rect nextRect;
    /**
     * Rewritten by every drawButtons call, so they describe only the last popup drawn.
     */
    private boolean backShown;
    private boolean nextShown;
    private boolean menuEnabled;
    private boolean slEnabled;
    /**
     * Blink state for the multiplier scale: whether the blinking third is shown, calls spent in
     * the current phase, and completed on-off cycles.
     */
    private boolean flashOn;
    private int flashTicks;
    private int flashCycles;
    
    public HudPainter() {
        this.scale = 1.0f;
        this.screenRect = new Rect();
        this.popupRect = new Rect();
        this.hudRect = new Rect();
        this.scaleRect = new Rect();
        this.menuRect = new Rect();
        this.slRect = new Rect();
        this.backRect = new Rect();
        this.nextRect = new Rect();
        this.backShown = false;
        this.nextShown = false;
        this.menuEnabled = true;
        this.slEnabled = true;
        this.flashOn = false;
        this.flashTicks = 0;
        this.flashCycles = 0;
        HudPainter.hudHeight = -1;
        this.hudBg = ResourceHelper.loadDrawable("gfx_hud_bg");
        this.starBitmap = ResourceHelper.loadBitmap("gfx_hud_star");
        this.scaleBg = ResourceHelper.loadDrawable("gfx_hud_scale_bg");
        this.scaleStep1 = ResourceHelper.loadDrawable("gfx_hud_scale_1");
        this.scaleStep2 = ResourceHelper.loadDrawable("gfx_hud_scale_2");
        this.scaleStep3 = ResourceHelper.loadDrawable("gfx_hud_scale_3");
        this.popupBg = ResourceHelper.loadBitmap("gfx_popup_bg");
        this.nextBtn = ResourceHelper.composeBitmap("gfx_popup_b_normal", "gfx_popup_b_next");
        this.slBtn = ResourceHelper.composeBitmap("gfx_popup_b_normal", "gfx_popup_b_sl");
        this.menuBtn = ResourceHelper.composeBitmap("gfx_popup_b_normal", "gfx_popup_b_menu");
        this.backBtn = ResourceHelper.composeBitmap("gfx_popup_b_normal", "gfx_popup_b_back");
        this.scale = GameView.getBitmapCache().getResources().getDisplayMetrics().density * ResourceHelper.getDensityScale(GameView.getBitmapCache().getResources().getDisplayMetrics());
        this.dimPaint = new Paint();
        this.dimPaint.setStyle(Paint.Style.FILL);
        this.dimPaint.setTextAlign(Paint.Align.CENTER);
        // Semi-transparent blue-grey, alpha 100 of 255, laid over the whole screen behind popups.
        this.dimPaint.setColor(Color.argb(100, 50, 50, 80));
        this.hudTextPaint = new Paint();
        this.hudTextPaint.setTextSize(30.0f * this.scale);
        this.hudTextPaint.setColor(0xFFFCDE34);
        this.hudTextPaint.setAntiAlias(true);
        this.hudTextPaint.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
        this.hudTextPaint.setStyle(Paint.Style.FILL);
        this.hudTextPaint.setTextAlign(Paint.Align.LEFT);
        // All four paints load the same menu font from the assets and differ only in size, colour
        // and alignment. The HUD text is left-aligned and the other three are centred.
        this.hudTextPaint.setTypeface(Typeface.createFromAsset(GameView.getBitmapCache().getAssets(), ResourceHelper.getMenuFontPath(GameView.getBitmapCache().getResources())));
        this.titlePaint = new Paint();
        this.titlePaint.setTextSize(60.0f * this.scale);
        this.titlePaint.setColor(Color.WHITE);
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
        this.titlePaint.setStyle(Paint.Style.FILL);
        this.titlePaint.setTextAlign(Paint.Align.CENTER);
        this.titlePaint.setTypeface(Typeface.createFromAsset(GameView.getBitmapCache().getAssets(), ResourceHelper.getMenuFontPath(GameView.getBitmapCache().getResources())));
        this.headingPaint = new Paint();
        this.headingPaint.setTextSize(42.0f * this.scale);
        this.headingPaint.setColor(0xFFFF8B00);
        this.headingPaint.setAntiAlias(true);
        this.headingPaint.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
        this.headingPaint.setStyle(Paint.Style.FILL);
        this.headingPaint.setTextAlign(Paint.Align.CENTER);
        this.headingPaint.setTypeface(Typeface.createFromAsset(GameView.getBitmapCache().getAssets(), ResourceHelper.getMenuFontPath(GameView.getBitmapCache().getResources())));
        this.bodyPaint = new Paint();
        this.bodyPaint.setTextSize(28.0f * this.scale);
        this.bodyPaint.setColor(0xFFFCDE34);
        this.bodyPaint.setAntiAlias(true);
        this.bodyPaint.setShadowLayer(2.0f, 1.4f, 1.4f, Color.BLACK);
        this.bodyPaint.setStyle(Paint.Style.FILL);
        this.bodyPaint.setTextAlign(Paint.Align.CENTER);
        this.bodyPaint.setTypeface(Typeface.createFromAsset(GameView.getBitmapCache().getAssets(), ResourceHelper.getMenuFontPath(GameView.getBitmapCache().getResources())));
    }
    
    /**
     * On the first call after construction, measures the intrinsic height of the gfx_hud_bg
     * drawable and caches it; both strips use this height. Needs GameView.getBitmapCache() to be
     * set.
     */
    public static int getHudHeight() {
        if (HudPainter.hudHeight < 0) {
            final Resources res = GameView.getBitmapCache().getResources();
            final Drawable drawable = res.getDrawable(res.getIdentifier("gfx_hud_bg", "drawable", "com.mitazo.berryboom"));
            HudPainter.hudHeight = drawable.getIntrinsicHeight();
        }
        return HudPainter.hudHeight;
    }
    
    /**
     * Stores which of back and next were requested, then draws menu plus up to two other buttons.
     * Each button straddles the popup's bottom edge: its top sits half its height above that edge.
     */
    private void drawButtons(final Canvas canvas, final boolean backShown, final boolean nextShown) {
        this.backShown = backShown;
        this.nextShown = nextShown;
        if (backShown || nextShown) {
            // Both extra buttons: menu sits flush with the popup's left edge, back is centred and
            // next sits flush with the right edge.
            if (backShown && nextShown) {
                final int menuX = this.popupRect.left;
                final int menuY = (int)(this.popupRect.bottom - this.menuBtn.getHeight() * 0.5f);
                this.menuRect.set(menuX, menuY, menuX + this.menuBtn.getWidth(), menuY + this.menuBtn.getHeight());
                canvas.drawBitmap(this.menuBtn, menuX, menuY, null);
                final int backX = (int)(this.popupRect.centerX() - this.backBtn.getWidth() * 0.5f);
                final int backY = (int)(this.popupRect.bottom - this.backBtn.getHeight() * 0.5f);
                this.backRect.set(backX, backY, backX + this.backBtn.getWidth(), backY + this.backBtn.getHeight());
                canvas.drawBitmap(this.backBtn, backX, backY, null);
                final int nextX = this.popupRect.right - this.nextBtn.getWidth();
                final int nextY = (int)(this.popupRect.bottom - this.nextBtn.getHeight() * 0.5f);
                this.nextRect.set(nextX, nextY, nextX + this.nextBtn.getWidth(), nextY + this.nextBtn.getHeight());
                canvas.drawBitmap(this.nextBtn, nextX, nextY, null);
            }
            else {
                // One extra button: menu's right edge sits 0.3 of its width left of centre, and
                // the other button's left edge 0.3 of its width right of centre. This leaves a gap
                // centred on the popup: for 100 pixel buttons and centre 500, menu spans 370 to
                // 470 and the other 530 to 630.
                final int menuX = (int)(this.popupRect.centerX() - this.menuBtn.getWidth() * 1.3f);
                final int menuY = (int)(this.popupRect.bottom - this.menuBtn.getHeight() * 0.5f);
                this.menuRect.set(menuX, menuY, menuX + this.menuBtn.getWidth(), menuY + this.menuBtn.getHeight());
                canvas.drawBitmap(this.menuBtn, menuX, menuY, null);
                if (backShown && !nextShown) {
                    final int backX = (int)(this.popupRect.centerX() + this.backBtn.getWidth() * 0.3f);
                    final int backY = (int)(this.popupRect.bottom - this.backBtn.getHeight() * 0.5f);
                    this.backRect.set(backX, backY, backX + this.backBtn.getWidth(), backY + this.backBtn.getHeight());
                    canvas.drawBitmap(this.backBtn, backX, backY, null);
                }
                else if (!backShown && nextShown) {
                    final int nextX = (int)(this.popupRect.centerX() + this.nextBtn.getWidth() * 0.3f);
                    final int nextY = (int)(this.popupRect.bottom - this.nextBtn.getHeight() * 0.5f);
                    this.nextRect.set(nextX, nextY, nextX + this.nextBtn.getWidth(), nextY + this.nextBtn.getHeight());
                    canvas.drawBitmap(this.nextBtn, nextX, nextY, null);
                }
            }
        }
        else {
            // No extra button: menu and sl take the same two positions; this is the only layout
            // that draws sl.
            final int menuX = (int)(this.popupRect.centerX() - this.menuBtn.getWidth() * 1.3f);
            final int menuY = (int)(this.popupRect.bottom - this.menuBtn.getHeight() * 0.5f);
            this.menuRect.set(menuX, menuY, menuX + this.menuBtn.getWidth(), menuY + this.menuBtn.getHeight());
            canvas.drawBitmap(this.menuBtn, menuX, menuY, null);
            final int slX = (int)(this.popupRect.centerX() + this.slBtn.getWidth() * 0.3f);
            final int slY = (int)(this.popupRect.bottom - this.slBtn.getHeight() * 0.5f);
            this.slRect.set(slX, slY, slX + this.slBtn.getWidth(), slY + this.slBtn.getHeight());
            canvas.drawBitmap(this.slBtn, slX, slY, null);
        }
    }
    
    // Toggles the flash state every few frames until the given number of blinks has been shown.
    private boolean updateFlash(final int acceleration) {
        // Each phase lasts five calls: flashTicks counts 1 to 5 and the phase flips when it passes
        // 4. From off with zero ticks, the fifth call turns it on and calls 5 to 9 return true.
        // Call 10 turns it off and counts one cycle. After 2 * acceleration cycles it returns
        // false on every call until drawHud resets the counters.
        if (this.flashCycles < 2 * acceleration) {
            if (this.flashOn) {
                ++this.flashTicks;
                if (this.flashTicks > 4) {
                    this.flashOn = false;
                    this.flashTicks = 0;
                    ++this.flashCycles;
                }
            }
            else {
                ++this.flashTicks;
                if (this.flashTicks > 4) {
                    this.flashOn = true;
                    this.flashTicks = 0;
                }
            }
        }
        else {
            this.flashOn = false;
        }
        return this.flashOn;
    }
    
    /**
     * Centres the popup with integer division: a 1080 wide canvas and a 600 wide popup give left
     * 240. The HUD strip runs along the top and the scale strip along the bottom, both
     * getHudHeight() tall. The arguments come height first, then width.
     */
    public final void layout(final int canvasHeight, final int canvasWidth) {
        final int popupX = (canvasWidth - this.popupBg.getWidth()) / 2;
        final int popupY = (canvasHeight - this.popupBg.getHeight()) / 2;
        this.screenRect.set(0, 0, canvasWidth, canvasHeight);
        this.popupRect.set(popupX, popupY, popupX + this.popupBg.getWidth(), popupY + this.popupBg.getHeight());
        this.hudRect.set(0, 0, canvasWidth, getHudHeight());
        this.scaleRect.set(0, canvasHeight - getHudHeight(), canvasWidth, canvasHeight);
    }
    
    public final void drawPopup(final Canvas canvas, final String message) {
        canvas.drawRect(this.screenRect, this.dimPaint);
        canvas.drawBitmap(this.popupBg, this.popupRect.left, this.popupRect.top, null);
        // Resets the heading size and colour, because drawResultPopup changes the same paint.
        this.headingPaint.setTextSize(46.0f * this.scale);
        this.headingPaint.setColor(0xFFFF8B00);
        canvas.drawText(message, this.popupRect.centerX(), this.popupRect.centerY(), this.headingPaint);
        // Menu and back buttons.
        this.drawButtons(canvas, true, false);
    }
    
    /**
     * Draws the top bar (star, " = " stars, points text) and the bottom multiplier scale. The scale
     * is split into thirds, and only the topmost filled third blinks, for a limited number of
     * blinks.
     */
    public final void drawHud(final Canvas canvas, final String pointsText, final int stars, final int multiplier, final boolean firstMove) {
        // One drawable serves both strips, so its bounds are set again before each draw.
        this.hudBg.setBounds(new Rect(this.hudRect.left, this.hudRect.top, this.hudRect.right, this.hudRect.bottom));
        this.hudBg.draw(canvas);
        // The star is drawn one star width in from the left, with its top at 0.4 of the strip's
        // centre height; the count text follows at two star widths.
        canvas.drawBitmap(this.starBitmap, this.starBitmap.getWidth(), this.hudRect.centerY() * 0.4f, null);
        canvas.drawText(" = " + stars, this.starBitmap.getWidth() * 2, this.hudRect.centerY() * 1.5f, this.hudTextPaint);
        if (firstMove) {
            // A half-size copy of the star is created on every frame while firstMove is true, and
            // drawn up and to the left of the main star.
            final Bitmap halfStar = Bitmap.createScaledBitmap(this.starBitmap, this.starBitmap.getWidth() / 2, this.starBitmap.getHeight() / 2, true);
            canvas.drawBitmap(halfStar, this.starBitmap.getWidth() * 0.8f, this.hudRect.centerY() * 0.2f, null);
        }
        // The points text starts just right of centre, at 1.05 times the centre x.
        canvas.drawText(pointsText, this.hudRect.centerX() * 1.05f, this.hudRect.centerY() * 1.5f, this.hudTextPaint);
        this.hudBg.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.right, this.scaleRect.bottom));
        this.hudBg.draw(canvas);
        this.scaleBg.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.right, this.scaleRect.bottom));
        this.scaleBg.draw(canvas);
        // Each third is scaleRect.right / 3 added to scaleRect.left, which gives equal thirds
        // because layout puts left at 0; a 900 wide strip splits at 300 and 600. Above 3 every
        // third shows steadily and the blink counters reset, so blinking starts afresh when the
        // multiplier drops again.
        if (multiplier > 3) {
            this.scaleStep3.setBounds(new Rect(this.scaleRect.left + 2 * this.scaleRect.right / 3, this.scaleRect.top, this.scaleRect.right, this.scaleRect.bottom));
            this.scaleStep3.draw(canvas);
            this.scaleStep2.setBounds(new Rect(this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.top, this.scaleRect.left + 2 * this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep2.draw(canvas);
            this.scaleStep1.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep1.draw(canvas);
            this.flashOn = false;
            this.flashTicks = 0;
            this.flashCycles = 0;
        }
        else if (multiplier > 2) {
            // A lower multiplier blinks more often: 2 blinks at 3, 4 at 2 and 6 at 1 or less. All three
            // levels share one flash state.
            if (this.updateFlash(1)) {
                this.scaleStep3.setBounds(new Rect(this.scaleRect.left + 2 * this.scaleRect.right / 3, this.scaleRect.top, this.scaleRect.right, this.scaleRect.bottom));
                this.scaleStep3.draw(canvas);
            }
            // The lower thirds stay steady; only the top filled third depends on the flash.
            this.scaleStep2.setBounds(new Rect(this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.top, this.scaleRect.left + 2 * this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep2.draw(canvas);
            this.scaleStep1.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep1.draw(canvas);
        }
        else if (multiplier > 1) {
            if (this.updateFlash(2)) {
                this.scaleStep2.setBounds(new Rect(this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.top, this.scaleRect.left + 2 * this.scaleRect.right / 3, this.scaleRect.bottom));
                this.scaleStep2.draw(canvas);
            }
            this.scaleStep1.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep1.draw(canvas);
        }
        else if (this.updateFlash(3)) {
            this.scaleStep1.setBounds(new Rect(this.scaleRect.left, this.scaleRect.top, this.scaleRect.left + this.scaleRect.right / 3, this.scaleRect.bottom));
            this.scaleStep1.draw(canvas);
        }
        // Labels sit at 0.3, 1.0 and 1.6 times the strip's centre x, roughly over the three
        // thirds. Each baseline is 0.3 of the text size below centre, which centres the glyphs
        // vertically.
        canvas.drawText(GameView.getBitmapCache().getString(R.string.game_multiplier_1), this.scaleRect.centerX() * 0.3f, this.scaleRect.centerY() + this.hudTextPaint.getTextSize() * 0.3f, this.hudTextPaint);
        canvas.drawText(GameView.getBitmapCache().getString(R.string.game_multiplier_2), this.scaleRect.centerX(), this.scaleRect.centerY() + this.hudTextPaint.getTextSize() * 0.3f, this.hudTextPaint);
        canvas.drawText(GameView.getBitmapCache().getString(R.string.game_multiplier_3), this.scaleRect.centerX() * 1.6f, this.scaleRect.centerY() + this.hudTextPaint.getTextSize() * 0.3f, this.hudTextPaint);
    }
    
    /**
     * Without buttons it draws a large heading, red on failure, and the reward value below it.
     * With buttons it draws heading, subtext, reward value and a star with its label, then menu
     * and next. Because showButtons is passed as the next flag, a popup without buttons still gets
     * menu and sl.
     */
    public final void drawResultPopup(final Canvas canvas, final String mainText, final String subText, final String rewardValue, final String rewardLabel, final boolean showButtons, final boolean success) {
        canvas.drawRect(this.screenRect, this.dimPaint);
        canvas.drawBitmap(this.popupBg, this.popupRect.left, this.popupRect.top, null);
        // Reset first, because a failure call leaves the paint red.
        this.headingPaint.setColor(0xFFFF8B00);
        if (!showButtons) {
            if (!success) {
                // Turns the heading colour to red on failure, for this popup only.
                this.headingPaint.setColor(0xFFFF5400);
            }
            this.headingPaint.setTextSize(46.0f * this.scale);
            canvas.drawText(mainText, this.popupRect.centerX(), this.popupRect.centerY(), this.headingPaint);
            // The offset uses titlePaint's size, 60 times scale, though the text is drawn with
            // bodyPaint.
            canvas.drawText(rewardValue, this.popupRect.centerX(), this.popupRect.centerY() + this.titlePaint.getTextSize() * 0.65f, this.bodyPaint);
        }
        else {
            this.headingPaint.setTextSize(42.0f * this.scale);
            canvas.drawText(mainText, this.popupRect.centerX(), this.popupRect.centerY() - this.headingPaint.getTextSize(), this.headingPaint);
            canvas.drawText(subText, this.popupRect.centerX(), this.popupRect.centerY() - this.bodyPaint.getTextSize() * 0.5f, this.bodyPaint);
            canvas.drawText(rewardValue, this.popupRect.centerX(), this.popupRect.centerY() + this.bodyPaint.getTextSize() * 0.6f, this.bodyPaint);
            if (success) {
                // On success, star and label are centred as a pair: star left = centre - (star
                // width + label width) / 2. The centre-aligned label, drawn at centre + star width
                // / 2, starts at the star's right edge. With centre 500, star 40 and label 100,
                // the star spans 430 to 470 and the label 470 to 570.
                canvas.drawBitmap(this.starBitmap, this.popupRect.centerX() - (this.starBitmap.getWidth() + this.bodyPaint.measureText(rewardLabel)) * 0.5f, this.popupRect.centerY() + this.bodyPaint.getTextSize() * 0.8f, null);
                canvas.drawText(rewardLabel, this.popupRect.centerX() + this.starBitmap.getWidth() * 0.5f, this.popupRect.centerY() + this.bodyPaint.getTextSize() * 1.8f, this.bodyPaint);
            }
            else {
                // On failure the star ends at the centre and the label starts there, since its
                // centre-aligned x is centre plus half its width.
                canvas.drawBitmap(this.starBitmap, this.popupRect.centerX() - this.starBitmap.getWidth(), this.popupRect.centerY() + this.bodyPaint.getTextSize() * 0.8f, null);
                canvas.drawText(rewardLabel, this.popupRect.centerX() + this.bodyPaint.measureText(rewardLabel) * 0.5f, this.popupRect.centerY() + this.bodyPaint.getTextSize() * 1.8f, this.bodyPaint);
            }
        }
        this.drawButtons(canvas, false, showButtons);
    }
    
    /**
     * The code comes from the last drawn popup and matches getButtonAt's values: 3 when next was
     * drawn, 2 when back was drawn, -1 if menu and sl are both disabled, otherwise 0. Next takes
     * precedence when both were drawn.
     */
    public final int getButtonState() {
        if (this.nextShown) {
            return 3;
        }
        if (this.backShown) {
            return 2;
        }
        if (!this.menuEnabled && !this.slEnabled) {
            return -1;
        }
        return 0;
    }
    
    /**
     * Tests buttons in the order menu, sl, back, next, and the first hit wins. Menu is drawn with
     * every popup; sl is tested only when the last popup drew it, that is without back or next.
     */
    public final int getButtonAt(final int x, final int y) {
        if (this.menuEnabled && this.menuRect.contains(x, y)) {
            return 0;
        }
        if (this.slEnabled && !this.backShown && !this.nextShown && this.slRect.contains(x, y)) {
            return 1;
        }
        if (this.backShown && this.backRect.contains(x, y)) {
            return 2;
        }
        if (this.nextShown && this.nextRect.contains(x, y)) {
            return 3;
        }
        // A tap that hits no active button returns -1.
        return -1;
    }
}
