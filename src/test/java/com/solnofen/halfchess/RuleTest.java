package com.solnofen.halfchess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules both boards play by. Pieces 0-15 are black, 16-31 red: general, advisors, elephants,
 * horses, chariots, cannons, soldiers.
 */
public class RuleTest {
	private final Rule rule = new Rule();

	/** A board with the given pieces in column 0, from row 0 down; the rest empty. */
	private static int[][] column(int... pieces) {
		int[][] grid = new int[4][8];
		for (int[] col : grid) {
			java.util.Arrays.fill(col, -1);
		}
		for (int y = 0; y < pieces.length; y++) {
			grid[0][y] = pieces[y];
		}
		return grid;
	}

	private boolean takes(int from, int to) {
		return rule.canMove(column(from, to), 0, 0, 0, 1);
	}

	@Test
	public void higherRanksTakeLowerOnesOnlyOfTheOtherSide() {
		// General, advisor, elephant, horse, chariot of each side.
		int[] black = { 0, 1, 3, 5, 7 };
		int[] red = { 16, 17, 19, 21, 23 };
		for (int hi = 0; hi < 5; hi++) {
			for (int lo = hi + 1; lo < 5; lo++) {
				assertTrue(takes(black[hi], red[lo]));
				assertTrue(takes(red[hi], black[lo]));
				assertFalse(takes(black[lo], red[hi]));
				assertFalse(takes(red[lo], black[hi]));
			}
			assertFalse(takes(black[hi], red[hi]));
			assertFalse(takes(black[hi], 11));
		}
		// Chariots take cannons.
		assertTrue(takes(7, 25));
		assertTrue(takes(23, 9));
	}

	@Test
	public void soldierTakesTheGeneralWhoCannotTakeIt() {
		assertTrue(takes(11, 16));
		assertTrue(takes(27, 0));
		assertFalse(takes(16, 11));
		assertFalse(takes(0, 27));
		assertFalse(takes(11, 17));
		assertFalse(takes(27, 1));
	}

	@Test
	public void piecesStepOneCellAlongALine() {
		int[][] grid = column(7);
		assertTrue(rule.canMove(grid, 0, 0, 0, 1));
		assertTrue(rule.canMove(grid, 0, 0, 1, 0));
		assertFalse(rule.canMove(grid, 0, 0, 0, 2));
		assertFalse(rule.canMove(grid, 0, 0, 1, 1));
		assertFalse(rule.canMove(grid, 0, 0, 0, 0));
	}

	@Test
	public void cannonCapturesOverExactlyOneScreen() {
		assertTrue(rule.canMove(column(9, 11, -1, 16), 0, 0, 0, 3));
		assertTrue(rule.canMove(column(25, -1, 11, 1), 0, 0, 0, 3));
		assertFalse(rule.canMove(column(9, -1, -1, 16), 0, 0, 0, 3));
		assertFalse(rule.canMove(column(9, 11, 12, 16), 0, 0, 0, 3));
		assertFalse(rule.canMove(column(9, 16), 0, 0, 0, 1));
		// Not its own side, and not off its lines.
		assertFalse(rule.canMove(column(9, 11, 12), 0, 0, 0, 2));
		int[][] grid = column(9, 11);
		grid[1][1] = 16;
		assertFalse(rule.canMove(grid, 0, 0, 1, 1));
		// A plain step to an empty cell.
		assertTrue(rule.canMove(column(9), 0, 0, 0, 1));
		assertFalse(rule.canMove(column(9), 0, 0, 0, 2));
	}

	@Test
	public void equalRanksOfTheTwoSidesMatch() {
		assertTrue(Rule.isEqualsChess(0, 16));
		assertTrue(Rule.isEqualsChess(16, 0));
		assertTrue(Rule.isEqualsChess(2, 17));
		assertTrue(Rule.isEqualsChess(31, 11));
		assertFalse(Rule.isEqualsChess(1, 2));
		assertFalse(Rule.isEqualsChess(1, 19));
		assertFalse(Rule.isEqualsChess(9, 25));
	}

	@Test
	public void cannonLineCountsOnlyShownPiecesPastOneScreen() {
		boolean[][] shown = new boolean[4][8];
		for (boolean[] col : shown) {
			java.util.Arrays.fill(col, true);
		}
		assertTrue(rule.canMoveExceptBlank(column(25, 16, -1, 3), shown, 0, 0, 0, 0));
		assertFalse(rule.canMoveExceptBlank(column(25, 16, -1, 17), shown, 0, 0, 0, 0));
		assertFalse(rule.canMoveExceptBlank(column(25, -1, 3), shown, 0, 0, 0, 0));
		assertFalse(rule.canMoveExceptBlank(column(25, 16, 17, 3), shown, 0, 0, 0, 0));
		shown[0][3] = false;
		assertFalse(rule.canMoveExceptBlank(column(25, 16, -1, 3), shown, 0, 0, 0, 0));
		// Other pieces need a piece there: an empty cell is never a chain target.
		assertFalse(rule.canMoveExceptBlank(column(23, -1), shown, 0, 0, 0, 1));
		assertTrue(rule.canMoveExceptBlank(column(23, 11), shown, 0, 0, 0, 1));
	}
}
