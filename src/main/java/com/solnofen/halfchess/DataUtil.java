/*
 * Global game settings shared by the activity and the board view: state codes, screen size, cell
 * and piece sizes, and one image per piece value; setGridChessSize must run after the screen size
 * is set.
 */
package com.solnofen.halfchess;

public class DataUtil {
	public static int GAME_RUN = 1;
	public static int GAME_PREPARE = 2;
	public static int GAME_END = 3;
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static int GRID_WIDTH;
	public static int CHESS_WIDTH;
	/**
	 * Indexed by piece value 0–31: entries 0–15 and 16–31 are the two sides' sixteen pieces each.
	 */
	public static int chessArray[] = new int[] {
			R.drawable.chess1,
			R.drawable.chess2,
			R.drawable.chess2,
			R.drawable.chess3,
			R.drawable.chess3,
			R.drawable.chess4,
			R.drawable.chess4,
			R.drawable.chess5,
			R.drawable.chess5,
			R.drawable.chess6,
			R.drawable.chess6,
			R.drawable.chess7,
			R.drawable.chess7,
			R.drawable.chess7,
			R.drawable.chess7,
			R.drawable.chess7,
			R.drawable.chess8,
			R.drawable.chess9,
			R.drawable.chess9,
			R.drawable.chess10,
			R.drawable.chess10,
			R.drawable.chess11,
			R.drawable.chess11,
			R.drawable.chess12,
			R.drawable.chess12,
			R.drawable.chess13,
			R.drawable.chess13,
			R.drawable.chess14,
			R.drawable.chess14,
			R.drawable.chess14,
			R.drawable.chess14,
			R.drawable.chess14 };

	public static void setGridChessSize() {
		// A screen taller than twice its width plus 200 is sized by width (4 columns plus a
		// spare), else by height (8 rows plus two spare); e.g. 480x1280 gives cell 96 and piece
		// 76.
		if (SCREEN_HEIGHT > 2 * SCREEN_WIDTH + 200) {
			GRID_WIDTH = SCREEN_WIDTH / 5;
			CHESS_WIDTH = GRID_WIDTH * 4 / 5;
		} else {
			GRID_WIDTH = SCREEN_HEIGHT / 10;
			CHESS_WIDTH = GRID_WIDTH * 4 / 5;
		}
	}
}
