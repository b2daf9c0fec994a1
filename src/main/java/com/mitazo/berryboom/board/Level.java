/*
 * Runs a play session across levels and stages: it reads level settings, builds a grid of berries
 * or static sprites with frozen covers from a Board, turns taps into fades and spent moves, and on
 * each update moves released seeds into other cells to chain pops and score. Calls must come in
 * the order loadLevel, setStage (which creates the Board), then setViewSize (which builds cells
 * and covers), before draw, onTouch or update. Total score and game mode are static and shared
 * across instances; mode 3 ends on time, while modes 0 to 2 end on the stars budget.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.resource.ResourceHelper;

import java.util.Random;

import org.w3c.dom.Document;

public final class Level {

	/**
	 * Static so it survives across Level objects, though each constructor resets it to 0.
	 */
	private static int totalScore;
	private static int gameMode;
	private final int levelCount;
	private int levelIndex;
	private int stage;
	private int stageCount;
	private int time;
	/**
	 * Budget reduced by taps; modes 0 to 2 reach their goal once it is 0 or below.
	 */
	private int stars;
	private int viewHeight = 0;
	private int viewWidth = 0;
	/**
	 * Update ticks since the last respawn attempt, counted only while tappable cells remain.
	 */
	private int idleCount = 0;
	/**
	 * Set when a stage runs out of tappable cells; finished ends the whole session.
	 */
	private boolean complete;
	private boolean finished;
	private Board grid;
	private Sprite[][] cells;
	private FrozenSprite[][] covers;
	private Rect bounds = new Rect();

	public Level() {
		// Mode 0 counts the level files in assets; every other mode assumes 130 levels and a
		// starting budget of 30.
		switch (gameMode) {
			case 0:
				levelCount = ResourceHelper.countAssets(GameView.getBitmapCache().getAssets(), "config/level/");
				stars = 10;
				break;
			default:
				levelCount = 130;
				stars = 30;
				break;
		}

		totalScore = 0;
		time = 0;
		finished = false;
	}

	private boolean isInBounds(final Sprite sprite) {
		// Overlap test with inclusive edges, so a seed that only touches the view edge still
		// counts as inside.
		return ((sprite.getRight() >= bounds.left) && (sprite.getX() <= bounds.right) && (sprite.getBottom() >= bounds.top) && (sprite.getY() <= bounds.bottom));
	}

	public static void addTotalScore(final int amount) {
		totalScore += amount;
	}

	public static void setTotalScore(final int score) {
		totalScore = score;
	}

	public static void setGameMode(final int mode) {
		gameMode = mode;
	}

	public static int getTotalScore() {
		return totalScore;
	}

	public static int getGameMode() {
		return gameMode;
	}

	private void spendMove() {
		// The first tap of a stage is free, because the budget drops only once the move count is
		// above 0.
		if (!isFirstMove()) {
			--stars;
		}

		grid.incrementMoves();
	}

	public final int getLevelIndex() {
		return levelIndex;
	}

	public final void loadLevel(final int index) {
		levelIndex = index;

		// Only mode 0 reads the stage count and budget from the level XML; other modes keep their
		// current budget and use 10 stages.
		switch (gameMode) {
			case 0: {
				final String configSrc = "config/level/" + levelIndex + ".xml";
				final Document xml = ResourceHelper.parseXml(GameView.getBitmapCache().getAssets(), configSrc);

				stageCount = Integer.valueOf(ResourceHelper.getElementText(xml, "size"));
				stars = Integer.valueOf(ResourceHelper.getElementText(xml, "stars"));
			}
				break;
			default:
				stageCount = 10;
				break;
		}
	}

	public final void setViewSize(final int height, final int width) {
		// Orientation is 0 when the view is taller than wide, otherwise 1; a 1920 tall, 1080 wide
		// view gives 1.78, so 0.
		final byte orientation = (((float) height / width) > 1.0f) ? (byte) 0 : (byte) 1;
		// The Board's answer decides whether each berry transposes its layout.
		final boolean isLandscape = grid.layout(height, width, orientation);
		viewHeight = height;
		viewWidth = width;

		bounds.set(0, 0, viewWidth, viewHeight);

		final int r = grid.getRows();
		final int c = grid.getColumns();

		cells = new Sprite[r][c];
		covers = new FrozenSprite[r][c];
		int cell = 0;

		for (int i = 0; i < r; i++) {
			for (int j = 0; j < c; j++) {
				cell = grid.getCell(i, j);

				// Cell values of 18 and above become static sprites, and lower values are berry
				// ids.
				if (cell >= 18) {
					cells[i][j] = new StaticSprite(cell);
				} else {
					cells[i][j] = new Berry(cell, isLandscape);
				}

				cells[i][j].centerOn(grid.getPoint(i, j));

				covers[i][j] = new FrozenSprite(grid.getFlag(i, j));
				covers[i][j].centerOn(grid.getPoint(i, j));
			}
		}
	}

	public final void draw(final Canvas canvas) {
		// Covers are drawn after their cell, so they sit over the berry beneath.
		grid.draw(canvas);

		final int rows = grid.getRows();
		final int cols = grid.getColumns();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (!cells[i][j].isDone()) {
					cells[i][j].draw(canvas);
				}

				if (!covers[i][j].isDone()) {
					covers[i][j].draw(canvas);
				}
			}
		}
	}

	public final int getStage() {
		return stage;
	}

	public final void setStage(final int stg) {
		stage = stg;

		grid = new Board(levelIndex, stg, gameMode);
		complete = false;

		if (isLastLevel()) {
			finished = true;
		}

		if (gameMode == 2) {
			stars = 2;
		}
	}

	public final void onTouch(final int x, final int y) {
		final int rows = grid.getRows();
		final int cols = grid.getColumns();

		// Every cell whose bounds hold the point is handled, so overlapping cells can each spend a
		// move.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (cells[i][j].getBounds().contains(x, y)) {
					// A frozen cover absorbs the tap, so the berry beneath needs a second tap.
					if (!covers[i][j].isFinished() && covers[i][j].isFrozen()) {
						covers[i][j].startFade();

						spendMove();
					} else if (!cells[i][j].isFinished() && (cells[i][j].getImageId() != 19)) {
						// Cells with image 19 cannot be tapped away
						cells[i][j].startFade();

						spendMove();
					}
				}
			}
		}
	}

	public final boolean advanceStage() {
		boolean nextLevel = false;

		// At stage 9 of 10 the next stage is not below 10, so play moves to stage 0 of the next
		// level and true is returned.
		int nextStage = stage + 1;
		int nextIndex = levelIndex;

		time = 0;

		if (nextStage < stageCount) {
			setStage(nextStage);
		} else {
			nextIndex++;

			if (nextIndex < levelCount) {
				loadLevel(nextIndex);
				setStage(0);
				nextLevel = true;
			} else {
				finished = true;
			}
		}

		if (isLastLevel()) {
			finished = true;
		}

		return nextLevel;
	}

	public final void setTime(final int time) {
		this.time = time;
	}

	public final boolean isFinished() {
		return finished;
	}

	public final void setStars(final int stars) {
		this.stars = stars;
	}

	public final boolean isLastStage() {
		// Exact match, while isLastLevel uses >= and so also holds past the end.
		return ((stage + 1) == stageCount);
	}

	public final boolean isLastLevel() {
		return (((stage + 1) >= stageCount) && ((levelIndex + 1) >= levelCount));
	}

	public final boolean isComplete() {
		return complete;
	}

	/**
	 * Returns true when the stage or session ends on this tick.
	 */
	public final boolean update() {
		final int rows = grid.getRows();
		final int cols = grid.getColumns();

		int doneCount = 0;
		int activeCount = 0;
		int stoneCount = 0;

		final Point[] done = new Point[(rows * cols)];
		final Point[] active = new Point[(rows * cols)];

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Cells still fading or holding seeds are updated; finished ones go to the done
				// list as seed sources, others are active targets, and stones (image 19) are
				// counted because they never block completion.
				if (!cells[i][j].isDone()) {
					cells[i][j].update();

					if (cells[i][j].isFinished()) {
						done[doneCount++] = new Point(i, j);
					} else {
						active[activeCount++] = new Point(i, j);

						if (cells[i][j].getImageId() == 19) {
							stoneCount++;
						}
					}
				}

				if (!covers[i][j].isDone()) {
					covers[i][j].update();
				}
			}
		}

		// Copy the collected points into arrays of exact size
		final Point[] newDone = new Point[doneCount];
		final Point[] newActive = new Point[activeCount];

		System.arraycopy(done, 0, newDone, 0, doneCount);
		System.arraycopy(active, 0, newActive, 0, activeCount);

		if ((activeCount <= 0) || (activeCount == stoneCount)) {
			// With only stones left, seeds still fly: those leaving the view or hitting a stone
			// are spent, a hit stone fades, and no score or time is added.
			for (int k = 0; k < doneCount; k++) {
				final byte remaining = cells[newDone[k].x][newDone[k].y].getPieceCount();

				if (remaining > 0) {
					final Seed[] brokenPieces = cells[newDone[k].x][newDone[k].y].getPieces();

					for (int i = 0; i < remaining; i++) {
						if (!isInBounds(brokenPieces[i])) {
							cells[newDone[k].x][newDone[k].y].onHit(brokenPieces[i].getDirection());
						} else {
							// Check collisions against the remaining cells
							for (int j = 0; j < activeCount; j++) {
								if (Sprite.intersects(cells[newActive[j].x][newActive[j].y], brokenPieces[i])) {
									cells[newDone[k].x][newDone[k].y].onHit(brokenPieces[i].getDirection());
									cells[newActive[j].x][newActive[j].y].startFade();
								}
							}
						}
					}
				}
			}
		} else {
			// Time and idle ticks advance only while tappable cells remain.
			time++;
			idleCount++;

			// Detect cell collisions and fade hit cells
			for (int j = 0; j < activeCount; j++) {
				for (int i = 0; i < doneCount; i++) {
					// Seeds are re-read for each active cell, so seeds spent on an earlier target
					// are not offered again.
					final int pieceCount = cells[newDone[i].x][newDone[i].y].getPieceCount();

					if (pieceCount > 0) {
						final Seed[] pieces = cells[newDone[i].x][newDone[i].y].getPieces();

						for (int k = 0; k < pieceCount; k++) {
							if (Sprite.intersects(cells[newActive[j].x][newActive[j].y], pieces[k])) {
								cells[newDone[i].x][newDone[i].y].onHit(pieces[k].getDirection());

								if (cells[newActive[j].x][newActive[j].y].getImageId() != 19) {
									// Break frozen cells first
									if (!covers[newActive[j].x][newActive[j].y].isFinished() && covers[newActive[j].x][newActive[j].y].isFrozen()) {
										covers[newActive[j].x][newActive[j].y].startFade();
									} else {
										cells[newActive[j].x][newActive[j].y].startFade();

										// Increase score
										final int points = ResourceHelper.getMultiplier(grid.getMoves());

										grid.addPoints(points);
										totalScore += points;
									}
								} else {
									cells[newActive[j].x][newActive[j].y].startFade();
								}
							} else if (!isInBounds(pieces[k])) {
								cells[newDone[i].x][newDone[i].y].onHit(pieces[k].getDirection());
							}
						}
					}
				}

				// After a long idle spell, replace an idle cell with a new berry
				if ((doneCount == 0) && (idleCount > 30) && !cells[newActive[j].x][newActive[j].y].isFinished() && (covers[newActive[j].x][newActive[j].y].getImageId() == 20)) {
					// Runs only with no done cells; idleCount resets even when the random board
					// cell holds a value of 18 or more and no berry appears.
					idleCount = 0;

					final Random random = new Random();
					final int row = random.nextInt(grid.getRows());
					final int col = random.nextInt(grid.getColumns());
					final int nextCell = grid.getCell(row, col);

					if (nextCell < 18) {
						GameView.getSoundManager().playSound(GameView.getBitmapCache().getContext(), 3);

						final byte orientation = (((float) viewHeight / viewWidth) > 1.0f) ? (byte) 0 : (byte) 1;
						// The new berry transposes its layout when the current view orientation
						// differs from the Board's.
						final boolean isLandscape = (orientation != grid.getOrientation());

						cells[newActive[j].x][newActive[j].y] = new Berry(nextCell, isLandscape);
						cells[newActive[j].x][newActive[j].y].centerOn(grid.getPoint(newActive[j].x, newActive[j].y));
					}
				}
			}
		}

		// If there are no more done cells, this signals end of the stage
		if (doneCount == 0) {
			// No active cells left: the stage is complete
			if ((activeCount <= 0) || (activeCount == stoneCount)) {
				complete = true;

				// On success, finished is set for modes 1 and 3, and for mode 0 on any stage but
				// its last; mode 2 finishes only when the goal is missed.
				if (isGoalReached()) {
					if (!isLastStage() || (gameMode != 0)) {
						if (gameMode != 2) {
							finished = true;
						}
					}
				} else if (gameMode == 2) {
					finished = true;
				}

				// Stage complete
				return true;
			} else {
				// With tappable cells left and no seeds in flight, reaching the goal ends the
				// session mid-stage.
				if (isGoalReached()) {
					finished = true;
					return true;
				}
			}
		}

		return false;
	}

	public final boolean isGoalReached() {
		boolean success = false;

		// Modes outside 0 to 3 never reach their goal; mode 3 needs more than 1500 active ticks.
		switch (gameMode) {
			case 0:
			case 1:
			case 2:
				success = (stars <= 0);
				break;
			case 3:
				success = (time > 1500);
				break;
		}

		return success;
	}

	public final int getTime() {
		return time;
	}

	public final int getStars() {
		return stars;
	}

	public final void resetStagePoints() {
		grid.resetPoints();
	}

	public final int getStagePoints() {
		return grid.getPoints();
	}

	public final void resetMoves() {
		grid.resetMoves();
	}

	public final int getMoves() {
		return grid.getMoves();
	}

	public final boolean isFirstMove() {
		return grid.getMoves() == 0;
	}

	public final int getViewHeight() {
		return viewHeight;
	}

	public final int getViewWidth() {
		return viewWidth;
	}
}
