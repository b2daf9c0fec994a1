/*
 * Moving seed sprite whose appearance 0 to 8 picks one of nine directions laid out as a 3x3 grid,
 * index (dy+1)*3 + (dx+1), with the image rotated to match. It stays half-transparent at alpha 125
 * until startFade makes it opaque and active; only then does moveStep shift it by its direction
 * times a speed of 10 scaled by the font scale.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.GameView;

public final class Seed extends Sprite {

	private int speed = 0;
	private byte dx, dy = 0;
	private int alpha;
	private boolean active;

	public Seed(byte appearance) {
		super(appearance);
		// determine direction!
		int angle, dX, dY;
		// Screen y grows downward, so dY -1 moves up; appearance 4 and unknown values do not move.
		switch (appearance) {
		case 0:
			angle = -45;
			dX = -1;
			dY = -1;
			break;
		case 1:
			angle = 0;
			dX = 0;
			dY = -1;
			break;
		case 2:
			angle = 45;
			dX = 1;
			dY = -1;
			break;
		case 3:
			angle = -90;
			dX = -1;
			dY = 0;
			break;
		case 4:
			angle = 0;
			dX = 0;
			dY = 0;
			break;
		case 5:
			angle = 90;
			dX = 1;
			dY = 0;
			break;
		case 6:
			angle = -135;
			dX = -1;
			dY = 1;
			break;
		case 7:
			angle = 180;
			dX = 0;
			dY = 1;
			break;
		case 8:
			angle = 135;
			dX = 1;
			dY = 1;
			break;
		default:
			angle = 0;
			dX = 0;
			dY = 0;
		}
		loadImageFrame("gfx_seed_0", angle);
		active = false;
		alpha = 125;
		// Example: a font scale of 1.5 gives 15 pixels per step on each moving axis.
		speed = (int) (10.0F * GameView.getBitmapCache().getFontScale());
		dx = (byte) dX;
		dy = (byte) dY;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (alpha == 255) {
			super.draw(canvas);
		} else {
			BitmapDrawable bmp = GameView.getBitmapCache().getImageDrawable(imageId);
			bmp.setBounds(getBounds());
			bmp.setAlpha(alpha);
			bmp.draw(canvas);
		}
	}

	/**
	 * Puts the seed on the side of the anchor its direction points to: diagonal cases share a
	 * corner with the anchor, straight cases centre on the cross axis with a 2-pixel gap, and case
	 * 4 puts its top-left corner on the anchor.
	 */
	public final void placeAt(final Point anchor) {
		int x = anchor.x;
		int y = anchor.y;
		int halfWidth = getWidth() / 2;
		int halfHeight = getHeight() / 2;
		switch (imageId) {
		case 0:
			setRight(x);
			setBottom(y);
			break;
		case 1:
			setX(x - halfWidth);
			setBottom(y - 2);
			break;
		case 2:
			setX(x);
			setBottom(y);
			break;
		case 3:
			x -= 2;
			setRight(x);
			setY(y - halfHeight);
			break;
		case 4:
			setX(x);
			setY(y);
			break;
		case 5:
			x += 2;
			setX(x);
			setY(y - halfHeight);
			break;
		case 6:
			setRight(x);
			setY(y);
			break;
		case 7:
			setX(x - halfWidth);
			setY(y + 2);
			break;
		case 8:
			setX(x);
			setY(y);
			break;
		default:
			break;
		}
	}

	@Override
	public final void startFade() {
		active = true;
		alpha = 255;
	}

	@Override
	protected final void moveStep() {
		if (active) {
			position.x += dx * speed;
			position.y += dy * speed;
		}
	}

	@Override
	protected final void finish() {
		super.finish();
		active = false;
	}

	public final int getDirection() {
		return imageId;
	}
}
