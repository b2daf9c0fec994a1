package com.mitazo.berryboom.board;

import android.graphics.Canvas;

import com.mitazo.berryboom.GameView;

/**
 * Overlay sprite for a cell flag: 20 is reverse, 21 is frozen, and any other value finishes at
 * once.
 */
public final class FrozenSprite extends Sprite {

	protected byte frame2 = 0;
	private boolean frozen;

	public FrozenSprite(int imgIdx) {
		super(imgIdx);
		switch (imgIdx) {
		case 20:
			loadImage("gfx_sobject_none_0");
			frozen = false;
			break;
		case 21:
			loadImage("gfx_bhv_frozen_0");
			GameView.getAppContext().loadFrames(imgIdx, "gfx_bhv_frozen");
			frozen = true;
			break;
		default:
			finish();
			frozen = false;
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		// A finished sprite keeps drawing while its break animation plays.
		if (!isFinished() || highlighted) {
			super.draw(canvas);
		}
	}

	@Override
	public final void startFade() {
		highlighted = true;
		finish();
		if (imageId == 21) {
			GameView.getUiHelper()
					.playSound(GameView.getAppContext().getContext(), 1);
		}
	}

	@Override
	public final void update() {
		super.update();
		// Advances one frame every third update, and stops highlighting after frame 2.
		if ((highlighted) && (frame2 >= 2)) {
			frame2 = 0;
			frame++;
			if (frame < 3) {
				fitToImage();
			} else {
				highlighted = false;
			}
		}
	}

	@Override
	protected final void moveStep() {
		if (highlighted) {
			// finished but animation still needs to be played
			frame2++;
		}
	}

	public final boolean isFrozen() {
		return frozen;
	}

}
