/*
 * Builds a berry whose 3x3 seed layout is read from an XML asset, then runs its life: a small
 * back-and-forth jiggle while idle, a frame animation that fades out once popped, and the seeds it
 * releases. Level creates and centres it, then drives it through update, draw, onHit and
 * getPieces. The remaining counter must stay equal to the number of unfinished seeds, because
 * getPieces sizes its array from it.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.resource.ResourceHelper;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Berry extends Sprite {

	/**
	 * Offset applied on the last jiggle step, x at index 0 and y at index 1; non-zero means the
	 * berry sits 2 pixels off its home spot and the next step moves it back.
	 */
	private int[] velocity = new int[2];
	/**
	 * Row-major 3x3 grid where index row*3+column is true if a seed sits in that cell.
	 */
	private boolean[] layout = new boolean[9];
	private byte pieceCount;
	/**
	 * Seeds not yet finished; pieceCount keeps the original total and bounds every loop over
	 * pieces.
	 */
	private byte remaining;
	private int direction;
	protected byte moveTimer;
	protected int moveDelay;
	private final Seed[] pieces;

	public Berry(final int imageId, final boolean landscape) {
		super(imageId);

		// Setup layout
		final String configSrc = "config/berry/" + imageId + ".xml";
		final Document xml = ResourceHelper.parseXml(GameView.getBitmapCache().getAssets(), configSrc);

		final String color = ResourceHelper.getElementText(xml, "color");

		final NodeList rowsList = xml.getElementsByTagName("row");
		final int rowCount = 3;
		byte count = 0;
		byte pos = 0;

		// Only the first three row elements are read, and each child element of a row is one cell;
		// any text other than true (case ignored) parses as false, and all rows together may hold
		// at most nine cells.
		for (int i = 0; i < rowCount; i++) {
			final NodeList columnsList = ((Element) rowsList.item(i)).getElementsByTagName("*");
			final int columnCount = columnsList.getLength();

			for (int j = 0; j < columnCount; j++) {
				final Node data = columnsList.item(j);
				layout[pos++] = Boolean.parseBoolean(data.getFirstChild().getNodeValue());

				if (layout[pos - 1]) {
					count++;
				}
			}
		}

		pieceCount = count;
		remaining = pieceCount;

		// Flip layout if in landscape mode
		if (landscape) {
			// Transposing must happen before the seeds are created, so that each Seed receives its
			// rotated cell index.
			rotateLayout();
		}

		// Setup image
		loadImage("gfx_berry_" + color + "_0");
		GameView.getBitmapCache().loadFrames(imageId, "gfx_berry_" + color);

		// Setup logic variables
		final Random random = new Random();
		// Direction falls in 0..2 and delay in 0..19, with the delay raised below to at least 4;
		// the berry then steps once every moveDelay + 1 update calls.
		direction = random.nextInt(3);
		moveTimer = 0;
		moveDelay = random.nextInt(20);

		// Minimum move delay is 4 update calls
		if (moveDelay < 4) {
			moveDelay = 4;
		}

		// Setup berry pieces
		pieces = new Seed[pieceCount];

		count = 0;

		// Seeds are created in ascending cell order, and each one gets its cell index 0..8.
		for (byte i = 0; i < 9; i++) {
			if (layout[i]) {
				pieces[count++] = new Seed(i);
			}
		}
	}

	/**
	 * Transposes the 3x3 grid, so row r, column c moves to row c, column r: index 1 becomes 3, and
	 * the diagonal 0, 4, 8 stays put.
	 */
	private void rotateLayout() {
		final boolean[] rotated = new boolean[9];

		for (byte i = 0; i < 9; i++) {
			switch (i) {
				case 0:
					rotated[0] = layout[i];
					break;
				case 1:
					rotated[3] = layout[i];
					break;
				case 2:
					rotated[6] = layout[i];
					break;
				case 3:
					rotated[1] = layout[i];
					break;
				case 4:
					rotated[4] = layout[i];
					break;
				case 5:
					rotated[7] = layout[i];
					break;
				case 6:
					rotated[2] = layout[i];
					break;
				case 7:
					rotated[5] = layout[i];
					break;
				case 8:
					rotated[8] = layout[i];
					break;
			}
		}

		layout = rotated;
	}

	/**
	 * Finishes every live seed with a matching direction and decrements remaining once per seed,
	 * which keeps getPieces consistent.
	 */
	public final void onHit(final int direction) {
		for (int i = 0; i < pieceCount; i++) {
			if ((pieces[i].getDirection() == direction) && !pieces[i].isFinished()) {
				pieces[i].finish();
				--remaining;
			}
		}
	}

	public final void draw(final Canvas canvas) {
		if (!isFinished() || animating) {
			// Frames 0 to 8 draw through Sprite; from frame 9 on, frame 8 is held while alpha
			// drops by 20 per frame (frame 9 gives 255, frame 18 gives 75) until update stops
			// animating at 19.
			if (frame < 9) {
				super.draw(canvas);
			} else {
				final BitmapDrawable btmpDrawable = GameView.getBitmapCache().getFrameDrawable(imageId, 8);
				btmpDrawable.setBounds(getBounds());
				btmpDrawable.setAlpha(255 - (frame - 9) * 20);
				btmpDrawable.draw(canvas);
			}
		}

		// Seeds draw after the berry, so they appear on top.
		for (int i = 0; i < pieceCount; i++) {
			if (!pieces[i].isFinished()) {
				pieces[i].draw(canvas);
			}
		}
	}

	public final void centerOn(final Point point) {
		super.centerOn(point);

		for (int i = 0; i < pieceCount; i++) {
			if (!pieces[i].isFinished()) {
				pieces[i].placeAt(point);
			}
		}
	}

	public final Seed[] getPieces() {
		// Relies on remaining matching the count of unfinished seeds; a mismatch would leave nulls
		// or overrun the array.
		final Seed[] remainingPieces = new Seed[remaining];
		byte count = 0;

		for (int i = 0; i < pieceCount; i++) {
			if (!pieces[i].isFinished()) {
				remainingPieces[count++] = pieces[i];
			}
		}

		return remainingPieces;
	}

	public final byte getPieceCount() {
		return remaining;
	}

	public final boolean isDone() {
		// Level keeps updating a finished berry until its fade ends and every seed is gone.
		return finished && (remaining <= 0) && !animating;
	}

	/**
	 * Marking the berry finished stops moveStep and moves the berry into Level's done list; all of
	 * its seeds are released at the same time.
	 */
	public final void startFade() {
		animating = true;

		finish();

		for (int i = 0; i < pieceCount; i++) {
			pieces[i].startFade();
		}

		GameView.getSoundManager().playSound(GameView.getBitmapCache().getContext(), 0);
	}

	public final void update() {
		super.update();

		if (animating) {
			frame++;

			// During the first nine frames the bounds are resized around the centre to fit each
			// frame; frames 9 to 18 keep the last size while draw fades the berry.
			if (frame < 9) {
				fitToImage();
			} else if (frame >= 19) {
				animating = false;
			}
		}

		if (remaining > 0) {
			for (int i = 0; i < pieceCount; i++) {
				if (!pieces[i].isFinished()) {
					pieces[i].update();
				}
			}
		}
	}

	protected final void moveStep() {
		if (isFinished() || animating) {
			return;
		}

		// moveTimer counts from 0 to moveDelay; with moveDelay 4, four calls only increment it and
		// the fifth steps and resets it.
		if (moveTimer == moveDelay) {
			moveTimer = 0;

			// Perform step logic
			int newVelocityX = 0;
			int newVelocityY = 0;

			// A step at velocity 0 moves by +2 and stores 2, and the next step moves back by 2 and
			// stores 0, so the berry alternates between home and a 2 pixel offset; case 2 tests
			// only x because both velocities are set together.
			switch (direction) {
				case 0: // MOVE_X_AXIS
					if (velocity[0] > 0) {
						position.x -= velocity[0];
					} else {
						position.x += 2;
						newVelocityX = 2;
					}
					break;
				case 1: // MOVE_Y_AXIS
					if (velocity[1] > 0) {
						position.y -= velocity[1];
					} else {
						position.y += 2;
						newVelocityY = 2;
					}
					break;
				case 2: // MOVE_XY_AXIS
					if (velocity[0] > 0) {
						position.x -= velocity[0];
						position.y -= velocity[1];
					} else {
						position.x += 2;
						position.y += 2;
						newVelocityX = 2;
						newVelocityY = 2;
					}
					break;
			}

			velocity[0] = newVelocityX;
			velocity[1] = newVelocityY;

			if (remaining > 0) {
				for (int i = 0; i < pieceCount; i++) {
					// All seeds, finished or not, follow the berry's centre, so live ones start
					// from where the berry stands.
					pieces[i].placeAt(getCenter());
				}
			}
		} else {
			moveTimer++;
		}
	}
}
