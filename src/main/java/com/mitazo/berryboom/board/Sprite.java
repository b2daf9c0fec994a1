/*
 * Base for board objects: it holds a top-left position, a size taken from a drawable's intrinsic
 * size, and the frame, animating and finished state that subclasses drive. Drawing and resizing
 * look up bitmaps by imageId in GameView's cache, and update delegates movement to each subclass's
 * moveStep. No-op onHit and empty seed queries let Level treat every cell alike.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.GameView;

public abstract class Sprite {

	/**
	 * Index of the animation frame drawn while animating.
	 */
	protected byte frame = 0;
	protected boolean animating = false;
	protected boolean finished = false;
	protected int imageId;
	protected int height;
	protected int width;
	/**
	 * Top-left corner; width and height extend it to the right and downward.
	 */
	protected Point position;

	protected Sprite(final int id) {
		imageId = id;
		position = new Point(0, 0);
		height = 0;
		width = 0;
	}

	public static boolean intersects(final Sprite a, final Sprite b) {
		// Rect.intersects needs real overlap, so sprites that only touch at an edge do not
		// collide.
		return Rect.intersects(a.getBounds(), b.getBounds());
	}

	public void onHit(final int direction) {
	}

	public void draw(final Canvas canvas) {
		// While animating, the current frame is drawn, otherwise the static image; either one is
		// stretched to the current bounds.
		final BitmapDrawable btmpDrawable = (animating) ? GameView.getBitmapCache().getFrameDrawable(imageId, frame) : GameView.getBitmapCache().getImageDrawable(imageId);

		btmpDrawable.setBounds(getBounds());
		btmpDrawable.draw(canvas);
	}

	public void centerOn(final Point point) {
		// Uses the current size, so an image must be loaded first; with size 0 the point itself
		// becomes the top-left corner.
		position.x = point.x - (width / 2);
		position.y = point.y - (height / 2);
	}

	protected final void loadImage(final String drawableName) {
		GameView.getBitmapCache().loadImageOnce(imageId, drawableName);

		final BitmapDrawable btmpDrawable = GameView.getBitmapCache().getImageDrawable(imageId);
		width = btmpDrawable.getIntrinsicWidth();
		height = btmpDrawable.getIntrinsicHeight();
	}

	protected final void loadImageFrame(final String drawableName, final int frame) {
		GameView.getBitmapCache().loadImage(imageId, drawableName, frame);

		final BitmapDrawable btmpDrawable = GameView.getBitmapCache().getImageDrawable(imageId);
		width = btmpDrawable.getIntrinsicWidth();
		height = btmpDrawable.getIntrinsicHeight();
	}

	public Seed[] getPieces() {
		return new Seed[0];
	}

	public byte getPieceCount() {
		return 0;
	}

	public final void setX(final int x) {
		position.x = x;
	}

	public final void setRight(final int right) {
		position.x = right - width;
	}

	public boolean isDone() {
		// A finished sprite still counts as live until its animation ends.
		return finished && !animating;
	}

	public abstract void startFade();

	public final void setY(final int y) {
		position.y = y;
	}

	public void update() {
		moveStep();
	}

	public final void setBottom(final int bottom) {
		position.y = bottom - height;
	}

	protected abstract void moveStep();

	protected final void fitToImage() {
		final BitmapDrawable btmpDrawable = (animating) ? GameView.getBitmapCache().getFrameDrawable(imageId, frame) : GameView.getBitmapCache().getImageDrawable(imageId);
		final int drawableWidth = btmpDrawable.getIntrinsicWidth();
		final int drawableHeight = btmpDrawable.getIntrinsicHeight();

		// Keeps the centre while adopting the drawable's size: width 40 to 50 moves x left by 5,
		// and 40 to 51 also moves it by 5 because integer division drops the odd pixel.
		if (drawableWidth > width) {
			setX(position.x - ((drawableWidth - width) / 2));
		} else if (drawableWidth < width) {
			setX(position.x + ((width - drawableWidth) / 2));
		}

		if (drawableHeight > height) {
			setY(position.y - ((drawableHeight - height) / 2));
		} else if (drawableHeight < height) {
			setY(position.y + ((height - drawableHeight) / 2));
		}

		width = drawableWidth;
		height = drawableHeight;
	}

	public final int getY() {
		return position.y;
	}

	public final int getBottom() {
		return position.y + height;
	}

	public final int getX() {
		return position.x;
	}

	public final int getRight() {
		return position.x + width;
	}

	public final Point getCenter() {
		// Integer halves, so an odd size rounds the centre toward the top-left.
		return new Point(position.x + (width / 2), position.y + (height / 2));
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}

	public final Rect getBounds() {
		// A new Rect on each call, so changing it does not move the sprite.
		return new Rect(position.x, position.y, position.x + width, position.y + height);
	}

	public final int getImageId() {
		return imageId;
	}

	public final boolean isFinished() {
		return finished;
	}

	protected void finish() {
		finished = true;
	}
}
