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

	private int[] velocity = new int[2];
	private boolean[] layout = new boolean[9];
	private byte pieceCount;
	private byte remaining;
	private int direction;
	protected byte moveTimer;
	protected int moveDelay;
	private final Seed[] pieces;

	public Berry(final int imageId, final boolean landscape) {
		super(imageId);

		// Setup layout
		final String configSrc = "config/berry/" + imageId + ".xml";
		final Document xml = ResourceHelper.parseXml(GameView.getAppContext().getAssets(), configSrc);

		final String color = ResourceHelper.getElementText(xml, "color");
		color.length();

		final NodeList rowsList = xml.getElementsByTagName("row");
		final int rowCount = (rowsList.getLength() == 3) ? 3 : 3;
		byte count = 0;
		byte pos = 0;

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
			rotateLayout();
		}

		// Setup image
		loadImage("gfx_berry_" + color + "_0");
		GameView.getAppContext().loadFrames(imageId, "gfx_berry_" + color);

		// Setup logic variables
		final Random random = new Random();
		direction = random.nextInt(3);
		moveTimer = 0x0;
		moveDelay = random.nextInt(20);

		// Minimum move delay is 4 update calls
		if (moveDelay < 4) {
			moveDelay = 4;
		}

		// Setup berry pieces
		pieces = new Seed[pieceCount];

		count = 0;

		for (byte i = 0; i < 9; i++) {
			if (layout[i]) {
				pieces[count++] = new Seed(i);
			}
		}
	}

	private void rotateLayout() {
		final boolean[] oldLayout = new boolean[9];

		for (byte y = 0; y < 9; y++) {
			switch (y) {
				case 0:
					oldLayout[0] = layout[y];
					break;
				case 1:
					oldLayout[3] = layout[y];
					break;
				case 2:
					oldLayout[6] = layout[y];
					break;
				case 3:
					oldLayout[1] = layout[y];
					break;
				case 4:
					oldLayout[4] = layout[y];
					break;
				case 5:
					oldLayout[7] = layout[y];
					break;
				case 6:
					oldLayout[2] = layout[y];
					break;
				case 7:
					oldLayout[5] = layout[y];
					break;
				case 8:
					oldLayout[8] = layout[y];
					break;
			}
		}

		layout = oldLayout;
	}

	public final void onHit(final int direction) {
		for (int i = 0x0; i < pieceCount; i++) {
			if ((pieces[i].getDirection() == direction) && !pieces[i].isFinished()) {
				pieces[i].finish();
				--remaining;
			}
		}
	}

	public final void draw(final Canvas canvas) {
		if (!isFinished() || highlighted) {
			if (frame < 9) {
				super.draw(canvas);
			} else {
				GameView.getAppContext().getImageDrawable(imageId);

				final BitmapDrawable btmpDrawable = GameView.getAppContext().getFrameDrawable(imageId, 8);
				btmpDrawable.setBounds(getBounds());
				btmpDrawable.setAlpha(255 - (frame - 9) * 20);
				btmpDrawable.draw(canvas);
			}
		}

		for (int i = 0x0; i < pieceCount; i++) {
			if (!pieces[i].isFinished()) {
				pieces[i].draw(canvas);
			}
		}
	}

	public final void centerOn(final Point point) {
		super.centerOn(point);

		for (int i = 0x0; i < pieceCount; i++) {
			if (!pieces[i].isFinished()) {
				pieces[i].placeAt(point);
			}
		}
	}

	public final Seed[] getPieces() {
		final Seed[] remainingPieces = new Seed[remaining];
		byte count = 0;

		for (int i = 0x0; i < pieceCount; i++) {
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
		return finished && (remaining <= 0) && !highlighted;
	}

	public final void startFade() {
		highlighted = true;

		finish();

		for (int i = 0x0; i < pieceCount; i++) {
			pieces[i].startFade();
		}

		GameView.getUiHelper().playSound(GameView.getAppContext().getContext(), 0);
	}

	public final void update() {
		super.update();

		if (highlighted) {
			frame++;

			if (frame < 9) {
				fitToImage();
			} else if (frame >= 19) {
				highlighted = false;
			}
		}

		if (remaining > 0) {
			for (int i = 0x0; i < pieceCount; i++) {
				if (!pieces[i].isFinished()) {
					pieces[i].update();
				}
			}
		}
	}

	protected final void moveStep() {
		if (isFinished() || highlighted) {
			return;
		}

		if (moveTimer == moveDelay) {
			moveTimer = 0;

			// Perform step logic
			int newVelocityX = 0x0;
			int newVelocityY = 0x0;

			switch (direction) {
				case 0x0: // MOVE_X_AXIS
					if (velocity[0] > 0) {
						position.x -= velocity[0];
					} else {
						position.x += 2;
						newVelocityX = 2;
					}
					break;
				case 0x1: // MOVE_Y_AXIS
					if (velocity[1] > 0) {
						position.y -= velocity[1];
					} else {
						position.y += 2;
						newVelocityY = 2;
					}
					break;
				case 0x2: // MOVE_XY_AXIS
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
				for (int i = 0x0; i < pieceCount; i++) {
					pieces[i].placeAt(getCenter());
				}
			}
		} else {
			moveTimer++;
		}
	}
}
