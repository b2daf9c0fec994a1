/*
 * Builds a grid of cell values and per-cell flags, either from one stage of a pack's XML file or
 * by a random walk, then maps each cell to a centre point on screen. The constructor fills cells,
 * flags, rows, columns and orientation through loadLevel or generate, and each also loads the
 * background into the shared bitmap cache. layout must run before getPoint or draw, since it
 * creates the cell centres and stores the size that draw stretches its image over. layout may swap
 * rows and columns by transposing both grids. Points and the move count are plain counters that
 * callers add to and reset.
 */
package com.mitazo.berryboom.board;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.mitazo.berryboom.GameView;
import com.mitazo.berryboom.gameloop.HudPainter;
import com.mitazo.berryboom.resource.ResourceHelper;

import java.util.Random;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Grid of cell values with one flag per cell, the layout of those cells on screen, and the points
 * and move counters of one board.
 */
public final class Board {

	/**
	 * Cell values as loadLevel maps them: 9 up_down, 10 left_right, 11 up, 12 down, 13 left, 14
	 * right, 15 empty, 16 and 17 the two diagonals, 18 any other name, 19 undead. Indexed
	 * [row][column].
	 */
	private int[][] cells;
	/**
	 * loadLevel sets -1 for none, 20 for reverse and 21 for frozen; generate sets -1 or 20 only
	 * from pack 20 on, so generated boards below pack 20 keep 0 in every flag.
	 */
	private int[][] flags; // flag represents the sprite appearance sort of
	// modifier
	private Point[][] cellPoints;
	private int rows, columns;
	private int height, width;
	private int points, moveCount;
	/**
	 * 1 when the stage XML says landscape, otherwise 0; generated boards are always 0. layout
	 * compares its argument against this value.
	 */
	private byte orientation;

	/**
	 * Mode 0 reads a stage from its pack's XML file; any other mode generates a random board. The
	 * points and move count always start at zero.
	 */
	public Board(int pack, int stage, int mode) {
		switch (mode) {
		case 0:
			loadLevel(pack, stage);
			break;
		default:
			generate(pack);
			break;
		}
		points = 0;
		moveCount = 0;
	}

	// Walks a random path through the grid, each cell getting an arrow that
	// points to the next cell(s) of the path.
	private void generate(int pack) {
		// Generated boards always use background 0 and a 5-row by 4-column grid.
		GameView.getBitmapCache().loadBackground("gfx_bg_" + "0");
		orientation = 0;
		rows = 5;
		columns = 4;

		try {
			// highest blank cell value and highest arrow value for this pack
			int maxBlankVal;
			int maxArrowVal;
			// A higher pack raises the upper bound of the random value ranges used below.
			if (pack >= 20) {
				maxBlankVal = 19;
				maxArrowVal = 17;
			} else if (pack >= 10) {
				maxBlankVal = 19;
				maxArrowVal = 16;
			} else if (pack >= 5) {
				maxBlankVal = 19;
				maxArrowVal = 15;
			} else {
				maxBlankVal = 18;
				maxArrowVal = 14;
			}
			cells = new int[rows][columns];
			flags = new int[rows][columns];
			Random randomGen = new Random();
			boolean[][] cellStat = new boolean[rows][columns];
			// cells still to visit: [0] row, [1] column
			int[][] path = new int[2][rows * columns - 1];
			// The queue is one shorter than the 20 cells because the start cell is never enqueued;
			// -1 marks a slot not yet filled, and the copy gives the column array the same
			// markers.
			for (int i = 0; i < rows * columns - 1; i++) {
				path[0][i] = -1;
			}
			System.arraycopy(path[0], 0, path[1], 0, rows * columns - 1);
			int x = randomGen.nextInt(rows);
			int y = randomGen.nextInt(columns);
			// x is a row index and y a column index; the start cell is marked visited so no move
			// can lead back to it.
			cellStat[x][y] = true;
			// The run counters count consecutive placements along each axis, twoWayCount is
			// checked against 6 before a single-direction arrow turns two-way, reverseCount caps
			// reverse flags at 2, and moveLen is the jump distance tried, from 1 to 3.
			byte verticalRun = 0;
			byte horizontalRun = 0;
			boolean switched = false;
			byte reverseCount = 0;
			byte twoWayCount = 0;
			byte moveLen = 1;
			int count = 0;
			int pathEnd = 0;
			// Each pass gives the current cell (x, y) a value, then takes the next cell from the
			// queue at index count, while pathEnd is where newly reached cells are appended.
			while (count < rows * columns) {
				boolean horizontal;
				// avoid long runs in one direction
				if (horizontalRun > 1 && verticalRun > 0) {
					horizontal = true;
					verticalRun = 0;
					horizontalRun = 0;
				} else if (verticalRun > 1 && horizontalRun > 0) {
					horizontal = false;
					verticalRun = 0;
					horizontalRun = 0;
				} else if (randomGen.nextInt(2) > 0) {
					horizontal = false;
				} else {
					horizontal = true;
				}
				boolean canBack;
				boolean canForward;
				// A neighbour at distance moveLen counts only if it is inside the grid and
				// unvisited. switched lets the loop try the other axis once when neither side of
				// the chosen axis is free; afterwards horizontal names the axis last tried.
				do {
					canBack = false;
					canForward = false;
					if (horizontal) {
						int prev = y - moveLen;
						if (prev >= 0 && !cellStat[x][prev]) {
							canBack = true;
							switched = false;
						}
						int next = y + moveLen;
						if (next < columns && !cellStat[x][next]) {
							canForward = true;
							switched = false;
						} else if (!canBack && !switched) {
							// nothing free sideways, try vertically once
							horizontal = false;
							switched = true;
						} else {
							switched = false;
						}
					}
					if (!horizontal) {
						int prev = x - moveLen;
						if (prev >= 0 && !cellStat[prev][y]) {
							canBack = true;
							switched = false;
						}
						int next = x + moveLen;
						if (next < rows && !cellStat[next][y]) {
							canForward = true;
						} else if (!canBack && !switched) {
							// nothing free vertically, try sideways once
							horizontal = true;
							switched = true;
							continue;
						}
						switched = false;
					}
				} while (switched);
				if (!canBack && !canForward) {
					// The final cell gets a random arrow from 10 to maxArrowVal if the last axis
					// tried was horizontal, else a blank from 18 to maxBlankVal, and generation
					// ends. Example: pack 0 gives 10 to 14, or exactly 18.
					if (rows * columns - 1 == count) {
						if (horizontal) {
							cells[x][y] = randomGen.nextInt(maxArrowVal - 10 + 1) + 10;
							break;
						}
						cells[x][y] = randomGen.nextInt(maxBlankVal - 18 + 1) + 18;
						break;
					}
					// try jumping further away first
					if (moveLen < 3) {
						moveLen++;
						continue;
					}
					// If the queue still holds a cell, the stuck cell becomes a blank and the walk
					// resumes from the queued cell without enqueuing anything.
					if (path[0][count] >= 0) {
						cells[x][y] = randomGen.nextInt(maxBlankVal - 18 + 1) + 18;
						x = path[0][count];
						y = path[1][count];
						count++;
						continue;
					}
					// dead end: fill up the cells that weren't reached
					int fillVal;
					// The fill takes the highest blank value: 19 for pack 5 and up, else 18.
					if (maxBlankVal > 18) {
						fillVal = 19;
					} else {
						fillVal = 18;
					}
					cells[x][y] = fillVal;
					// Every cell the walk never marked visited gets the same fill value, and
					// generation stops.
					for (int row = 0; row < rows; row++) {
						for (int col = 0; col < columns; col++) {
							if (!cellStat[row][col]) {
								cells[row][col] = fillVal;
							}
						}
					}
					break;
				}
				if (horizontal) {
					// With both sides free, pick 2 makes a two-way arrow and enqueues both
					// neighbours, pick 1 keeps only the back move and pick 0 only the forward
					// move, one chance in three each.
					if (canBack && canForward) {
						int pick = randomGen.nextInt(3);
						if (pick > 1) {
							cells[x][y] = 10;
							int prev = y - moveLen;
							path[0][pathEnd] = x;
							path[1][pathEnd] = prev;
							cellStat[x][prev] = true;
							pathEnd++;
							int next = y + moveLen;
							path[0][pathEnd] = x;
							path[1][pathEnd] = next;
							cellStat[x][next] = true;
							canForward = false;
							twoWayCount++;
							canBack = false;
						} else if (pick > 0) {
							canForward = false;
						} else {
							canBack = false;
						}
					}
					// Back along the row is 13 (left) and forward is 14 (right); either may become
					// the two-way 10 on a coin flip while twoWayCount is below 6. The reached cell
					// is marked visited and queued at pathEnd.
					if (canBack) {
						if (twoWayCount < 6 && randomGen.nextInt(2) > 0) {
							cells[x][y] = 10;
							twoWayCount++;
						} else {
							cells[x][y] = 13;
						}
						int prev = y - moveLen;
						path[0][pathEnd] = x;
						path[1][pathEnd] = prev;
						cellStat[x][prev] = true;
						horizontalRun++;
						// A vertical run shorter than 2 ends with this horizontal move; a longer
						// one is kept for the alternation rule above.
						if (verticalRun < 2) {
							verticalRun = 0;
						}
					} else if (canForward) {
						if (twoWayCount < 6 && randomGen.nextInt(2) > 0) {
							cells[x][y] = 10;
							twoWayCount++;
						} else {
							cells[x][y] = 14;
						}
						int next = y + moveLen;
						path[0][pathEnd] = x;
						path[1][pathEnd] = next;
						cellStat[x][next] = true;
						horizontalRun++;
						if (verticalRun < 2) {
							verticalRun = 0;
						}
					}
				} else {
					// The vertical branch mirrors the horizontal one along the column: 9 up_down,
					// 11 up, 12 down.
					if (canBack && canForward) {
						int pick = randomGen.nextInt(3);
						if (pick > 1) {
							cells[x][y] = 9;
							int prev = x - moveLen;
							path[0][pathEnd] = prev;
							path[1][pathEnd] = y;
							cellStat[prev][y] = true;
							pathEnd++;
							int next = x + moveLen;
							path[0][pathEnd] = next;
							path[1][pathEnd] = y;
							cellStat[next][y] = true;
							canForward = false;
							canBack = false;
						} else if (pick > 0) {
							canForward = false;
						} else {
							canBack = false;
						}
					}
					if (canBack) {
						if (twoWayCount < 6 && randomGen.nextInt(2) > 0) {
							cells[x][y] = 9;
							twoWayCount++;
						} else {
							cells[x][y] = 11;
						}
						int prev = x - moveLen;
						path[0][pathEnd] = prev;
						path[1][pathEnd] = y;
						cellStat[prev][y] = true;
						verticalRun++;
						if (horizontalRun < 2) {
							horizontalRun = 0;
						}
					} else if (canForward) {
						if (twoWayCount < 6 && randomGen.nextInt(2) > 0) {
							cells[x][y] = 9;
							twoWayCount++;
						} else {
							cells[x][y] = 12;
						}
						int next = x + moveLen;
						path[0][pathEnd] = next;
						path[1][pathEnd] = y;
						cellStat[next][y] = true;
						verticalRun++;
						if (horizontalRun < 2) {
							horizontalRun = 0;
						}
					}
				}
				// A longer jump clears both runs and returns the jump distance to 1 for the next
				// cell.
				if (moveLen > 1) {
					verticalRun = 0;
					horizontalRun = 0;
					moveLen = 1;
				}
				// create some reverse sprite
				if (pack >= 20) {
					if (reverseCount < 2 && randomGen.nextInt(2) > 0) {
						flags[x][y] = 20;
						reverseCount++;
					} else {
						flags[x][y] = -1;
					}
				}
				x = path[0][count];
				y = path[1][count];
				pathEnd++;
				count++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// the board stays as far as it was generated
		}
	}

	/**
	 * Looks up the stage element whose id equals the stage number in config/level/<pack>.xml; an
	 * empty background text falls back to background 0.
	 */
	private void loadLevel(int pack, int stage) {
		String path = "config/level/" + pack + ".xml";
		Element thisLevel = ResourceHelper.parseXml(
				GameView.getBitmapCache().getAssets(), path).getElementById(
				String.valueOf(stage));
		String gfxName = ResourceHelper.getElementText(thisLevel,
				"background");
		if (gfxName.length() <= 0)
			gfxName = "0";
		GameView.getBitmapCache().loadBackground("gfx_bg_" + gfxName);
		String val = ResourceHelper.getElementText(thisLevel, "orientation");
		if (val.equalsIgnoreCase("landscape"))
			orientation = 1;
		else
			orientation = 0;
		int declaredRows = Integer.valueOf(ResourceHelper.getElementText(
				thisLevel, "height"));
		int declaredColumns = Integer.valueOf(ResourceHelper.getElementText(
				thisLevel, "width"));
		// count the row(s)
		NodeList rowList = thisLevel.getElementsByTagName("row");
		int rowCount = rowList.getLength();
		// The count of row elements wins over the declared height, while columns always follow the
		// declared width. Example: height 6 with five row elements gives 5 rows.
		if (declaredRows != rowCount)
			rows = rowCount;
		else
			rows = declaredRows;
		columns = declaredColumns;
		cells = new int[rows][columns];
		flags = new int[rows][columns];
		// and basically, for each row, we get its column contents
		for (int i = 0; i < rowCount; i++) {
			Node thisRow = rowList.item(i);
			NodeList colList = ((Element) thisRow).getElementsByTagName("*");
			int colCount = colList.getLength();
			// Cell elements are taken in document order; text between them, such as line breaks,
			// is no column.
			for (int j = 0; j < colCount; j++) {
				Node thisCol = colList.item(j);
				// The first child of each cell element holds the name that picks the value below;
				// unknown names fall back to 18.
				String s = thisCol.getFirstChild().getNodeValue();
				if (s.equalsIgnoreCase("empty"))
					cells[i][j] = 15;
				else if (s.equalsIgnoreCase("up_down"))
					cells[i][j] = 9;
				else if (s.equalsIgnoreCase("up"))
					cells[i][j] = 11;
				else if (s.equalsIgnoreCase("down"))
					cells[i][j] = 12;
				else if (s.equalsIgnoreCase("left_right"))
					cells[i][j] = 10;
				else if (s.equalsIgnoreCase("left"))
					cells[i][j] = 13;
				else if (s.equalsIgnoreCase("right"))
					cells[i][j] = 14;
				else if (s.equalsIgnoreCase("d_ldown_rup"))
					cells[i][j] = 16;
				else if (s.equalsIgnoreCase("d_lup_rdown"))
					cells[i][j] = 17;
				else if (s.equalsIgnoreCase("undead"))
					cells[i][j] = 19;
				else
					cells[i][j] = 18; // default
				// Every cell starts with no flag (-1).
				flags[i][j] = -1;

				// Only values up to 18 take attributes, so undead cells (19) never carry a flag.
				// frozen is checked after reverse, so a cell with both ends as 21; Boolean.valueOf
				// counts only a case-insensitive "true".
				if (cells[i][j] <= 18) {
					if (thisCol.hasAttributes()) {
						NamedNodeMap attrList = thisCol.getAttributes();
						Node attr = attrList.getNamedItem("reverse");
						if ((attr != null) && Boolean.valueOf(attr.getNodeValue())) {
							flags[i][j] = 20;
						}
						attr = attrList.getNamedItem("frozen");
						if ((attr != null) && Boolean.valueOf(attr.getNodeValue())) {
							flags[i][j] = 21;
						}
					}
				}
			}
		}
	}

	public final int getFlag(int i, int j) {
		return flags[i][j];
	}

	public final void resetPoints() {
		points = 0;
	}

	public final void addPoints(int amount) {
		points += amount;
	}

	/**
	 * Stretches cached image 22 over the board area stored by layout; before layout runs the
	 * bounds are an empty rectangle.
	 */
	public final void draw(Canvas canvas) {
		BitmapDrawable bmp = GameView.getBitmapCache().getImageDrawable(22);
		bmp.setBounds(new Rect(0, 0, width, height));
		bmp.draw(canvas);
	}

	/**
	 * When the requested orientation differs from the board's, rows and columns swap and both
	 * grids are transposed so the new [i][j] is the old [j][i]; a 5x4 grid becomes 4x5. Every cell
	 * centre is then rebuilt, and the result tells whether the transpose happened.
	 * this.orientation itself is not updated.
	 */
	public final boolean layout(int height, int width, byte orientation) {
		this.height = height;
		this.width = width;
		boolean changed = false;
		if (orientation != this.orientation) {
			// flip (reverse orientation)
			int oldRows = rows;
			rows = columns;
			columns = oldRows;
			int[][] transposed = new int[rows][columns];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++)
					transposed[i][j] = cells[j][i];
			}
			cells = transposed;
			transposed = new int[rows][columns];
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					transposed[i][j] = flags[j][i];
				}
			}
			flags = transposed;
			changed = true;
		}
		// The grid fills the height left after one HUD height above and one below, and the width
		// minus a 10-pixel margin on each side. Example: 480x800 with a 50-pixel HUD and 5x4 cells
		// gives 115x140 cells and a first centre at (67, 120).
		int cellHeight = (height - (HudPainter.getHudHeight() + HudPainter.getHudHeight())) / rows;
		int cellWidth = (width - 20) / columns;
		int cellX = cellWidth / 2 + 10;
		int cellY = HudPainter.getHudHeight() + cellHeight / 2;
		cellPoints = new Point[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				cellPoints[i][j] = new Point(cellX, cellY);
				cellPoints[i][j].offset(cellWidth * j, cellHeight * i);
			}
		}
		return changed;
	}

	public final int getPoints() {
		return points;
	}

	public final int getCell(int i, int j) {
		return cells[i][j];
	}

	/**
	 * Returns a new Point, so callers can change it without moving the stored centre.
	 */
	public final Point getPoint(int i, int j) {
		return new Point(cellPoints[i][j].x, cellPoints[i][j].y);
	}

	public final void incrementMoves() {
		moveCount++;
	}

	public final void resetMoves() {
		moveCount = 0;
	}

	public final int getMoves() {
		return moveCount;
	}

	public final int getRows() {
		return rows;
	}

	public final int getColumns() {
		return columns;
	}

	public final byte getOrientation() {
		return orientation;
	}
}
