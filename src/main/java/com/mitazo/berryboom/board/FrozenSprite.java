/*
 * Sprite for a flagged cell: flag 21 shows a frozen image with preloaded frames, flag 20 an empty
 * object image, and any other flag is finished at once. startFade finishes the sprite but keeps it
 * drawn while animating; frameTicks, counted by moveStep, advances one frame every 2 ticks in
 * update until frame 3 ends the animation.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;

public final class FrozenSprite extends Sprite {

	protected byte frameTicks = 0;
	private boolean frozen;

	public FrozenSprite(int flag) {
		super(flag);
		switch (flag) {
		case 20:
			loadImage("gfx_sobject_none_0");
			frozen = false;
			break;
		case 21:
			loadImage("gfx_bhv_frozen_0");
			GameView.getBitmapCache().loadFrames(flag, "gfx_bhv_frozen");
			frozen = true;
			break;
		default:
			finish();
			frozen = false;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		if (!isFinished() || animating) {
			super.draw(canvas);
		}
	}

	@Override
	public final void startFade() {
		animating = true;
		finish();
		if (imageId == 21) {
			GameView.getSoundManager()
					.playSound(GameView.getBitmapCache().getContext(), 1);
		}
	}

	@Override
	public final void update() {
		super.update();
		if ((animating) && (frameTicks >= 2)) {
			frameTicks = 0;
			frame++;
			if (frame < 3) {
				fitToImage();
			} else {
				animating = false;
			}
		}
	}

	@Override
	protected final void moveStep() {
		if (animating) {
			// finished but animation still needs to be played
			frameTicks++;
		}
	}

	public final boolean isFrozen() {
		return frozen;
	}

}
