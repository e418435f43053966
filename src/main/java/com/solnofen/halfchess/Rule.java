/*
 * Decides whether a piece may move or capture on a grid of piece codes, where -1 marks an empty
 * cell, codes 0 to 15 belong to one side and 16 to 31 to the other. canMove checks a one-step move
 * or a cannon jump to a given cell. canMoveExceptBlank only asks whether the target's code can be
 * captured, or, for cannons, whether any face-up capture exists at all. Both store the coordinates
 * in shared fields before isOneStepMove reads them, so that helper is meaningful only right after
 * one of them. isEqualsChess pairs pieces of equal rank across the two sides.
 */
package com.solnofen.halfchess;

/**
 * 象棋类型间所有的规则
 *
 */
public class Rule {
	// 起点和终点坐标
	private int mFromX, mFromY, mToX, mToY;

	/**
	 * 能否走
	 */
	public boolean canMove(int[][] grid, int fX, int fY, int tX, int tY) {
		// These fields must be set first because isOneStepMove reads them instead of taking
		// parameters.
		mFromX = fX;
		mFromY = fY;
		mToX = tX;
		mToY = tY;
		boolean canMove = false;
		// Any code not listed, including -1 for an empty origin, falls to default and returns
		// true.
		switch (grid[fX][fY]) {
		case 0:// 将/帅
			if (!isOneStepMove())
				break;
			// Each non-cannon rank lists the enemy codes it may take, and the equal-rank
			// counterpart is left out of each range; for example, a 1 or 2 may take 19 to 31 but
			// not 17 or 18.
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 17 && grid[tX][tY] <= 26))
				canMove = true;
			break;
		case 1:// 士/仕
		case 2:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 19 && grid[tX][tY] <= 31))
				canMove = true;
			break;
		case 3:// 象/相
		case 4:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 21 && grid[tX][tY] <= 31))
				canMove = true;
			break;
		case 5:// 马/傌
		case 6:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 23 && grid[tX][tY] <= 31))
				canMove = true;
			break;
		case 7: // 车/俥
		case 8:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 25 && grid[tX][tY] <= 31))
				canMove = true;
			break;
		case 9:// 炮/砲
		case 10:
		case 25:
		case 26:
			// A cannon moves onto an empty cell only by one orthogonal step; capturing needs a
			// jump.
			if ((grid[tX][tY] == -1)) {
				if (isOneStepMove())
					canMove = true;
			} else {
				int countChess = 0;
				// 只能吃对方的子
				int targetMin = grid[fX][fY] <= 10 ? 16 : 0;
				// targetMin selects the opposing block: cannon 9 gives 16, so 16 to 31 are valid,
				// while cannon 25 gives 0, so 0 to 15 are valid.
				if (grid[mToX][mToY] < targetMin
						|| grid[mToX][mToY] > targetMin + 15)
					break;
				// Only the cells strictly between origin and target are scanned. A diagonal target
				// matches neither branch and stays false, and an identical cell breaks out.
				if (mFromX == mToX) {
					int max_y, min_y;
					if (mToY > mFromY) {
						max_y = mToY;
						min_y = mFromY;
					} else if (mToY < mFromY) {
						max_y = mFromY;
						min_y = mToY;
					} else
						break;
					// Example: a cannon at (1,0) capturing at (1,3) with one piece at (1,2) counts
					// 1 and succeeds; with two pieces between, it fails.
					for (int i = min_y + 1; i < max_y; i++) {
						if (grid[mFromX][i] != -1)
							countChess++;
					}
					if (countChess == 1)// 中间恰好隔一个子
						canMove = true;
				} else if (mFromY == mToY) {
					int max_x, min_x;
					if (mToX > mFromX) {
						max_x = mToX;
						min_x = mFromX;
					} else if (mToX < mFromX) {
						max_x = mFromX;
						min_x = mToX;
					} else
						break;
					for (int i = min_x + 1; i < max_x; i++) {
						if (grid[i][mFromY] != -1)
							countChess++;
					}
					if (countChess == 1)
						canMove = true;
				}
			}
			break;
		case 11:// 卒/兵
		case 12:
		case 13:
		case 14:
		case 15:
			if (!isOneStepMove())
				break;
			// Pawns 11 to 15 may take only the enemy code 16, besides stepping onto empty cells.
			if (grid[tX][tY] == -1
					|| grid[tX][tY] == 16)
				canMove = true;
			break;
		case 16:// 将/帅
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 1 && grid[tX][tY] <= 10))
				canMove = true;
			break;
		case 17:// 士/仕
		case 18:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 3 && grid[tX][tY] <= 15))
				canMove = true;
			break;
		case 19:// 象/相
		case 20:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 5 && grid[tX][tY] <= 15))
				canMove = true;
			break;
		case 21:// 马/傌
		case 22:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 7 && grid[tX][tY] <= 15))
				canMove = true;
			break;
		case 23: // 车/俥
		case 24:
			if (!isOneStepMove())
				break;
			if ((grid[tX][tY] == -1)
					|| (grid[tX][tY] >= 9 && grid[tX][tY] <= 15))
				canMove = true;
			break;
		case 27:// 卒/兵
		case 28:
		case 29:
		case 30:
		case 31:
			if (!isOneStepMove())
				break;
			// Mirrored rule: pawns 27 to 31 may take only code 0.
			if (grid[tX][tY] == -1
					|| grid[tX][tY] == 0)
				canMove = true;
			break;
		default:
			canMove = true;
			break;
		}
		return canMove;
	}

	/**
	 * 能否吃子（不考虑空位）
	 */
	public boolean canMoveExceptBlank(int[][] grid, boolean isShow[][], int fX,
			int fY, int tX, int tY) {
		boolean canMove = false;
		mFromX = fX;
		mFromY = fY;
		mToX = tX;
		mToY = tY;
		// Unlike canMove, distance and adjacency are ignored here and only the target's code is
		// compared. The ranges also include equal-rank counterparts; for example, 0 may take 16.
		switch (grid[fX][fY]) {
		case 0:// 将/帅
			if (grid[tX][tY] >= 16
					&& grid[tX][tY] <= 26)
				canMove = true;
			break;
		case 1:// 士/仕
		case 2:
			if (grid[tX][tY] >= 17
					&& grid[tX][tY] <= 31)
				canMove = true;
			break;
		case 3:// 象/相
		case 4:
			if (grid[tX][tY] >= 19
					&& grid[tX][tY] <= 31)
				canMove = true;
			break;
		case 5:// 马/傌
		case 6:
			if (grid[tX][tY] >= 21
					&& grid[tX][tY] <= 31)
				canMove = true;
			break;
		case 7: // 车/俥
		case 8:
			if (grid[tX][tY] >= 23
					&& grid[tX][tY] <= 31)
				canMove = true;
			break;
		case 9:// 炮/砲
		case 10:
		case 25:
		case 26:
			// The cannon branch ignores tX and tY. It looks from the origin in all four directions
			// for the second occupied cell and succeeds if that piece is an enemy marked face-up
			// in isShow. The loop bounds assume a grid of 4 columns and 8 rows.
			int cannon = grid[fX][fY];
			boolean existChess = false;
			// 往右
			for (int i = mFromX + 1; i < 4; i++) {
				// The first occupied cell becomes the screen, and the next one decides; the scan
				// stops either way. Example: cannon 9 at (0,2), code 5 at (1,2) and a shown 20 at
				// (2,2) give true.
				if (grid[i][mFromY] >= 0) {
					if (existChess) {
						if (isCannonTarget(cannon, grid[i][mFromY])
								&& isShow[i][mFromY]) {
							canMove = true;
						}
						break;// 只有1个子
					}
					existChess = true;
				}
			}
			// 往左
			existChess = false;
			for (int i = mFromX - 1; i >= 0; i--) {
				if (grid[i][mFromY] >= 0) {
					if (existChess) {
						if (isCannonTarget(cannon, grid[i][mFromY])
								&& isShow[i][mFromY]) {
							canMove = true;
						}
						break;// 只有1个子
					}
					existChess = true;
				}
			}
			// 往下
			existChess = false;
			for (int i = mFromY + 1; i < 8; i++) {
				if (grid[mFromX][i] >= 0) {
					if (existChess) {
						if (isCannonTarget(cannon, grid[mFromX][i])
								&& isShow[mFromX][i]) {
							canMove = true;
						}
						break;// 只有1个子
					}
					existChess = true;
				}
			}
			// 往上
			existChess = false;
			for (int i = mFromY - 1; i >= 0; i--) {
				if (grid[mFromX][i] >= 0) {
					if (existChess) {
						if (isCannonTarget(cannon, grid[mFromX][i])
								&& isShow[mFromX][i]) {
							canMove = true;
						}
						break;// 只有1个子
					}
					existChess = true;
				}
			}
			break;
		case 11:// 卒/兵
		case 12:
		case 13:
		case 14:
		case 15:
			// Here pawns 11 to 15 may take code 16 or any enemy pawn 27 to 31.
			if (grid[tX][tY] == 16
					|| grid[tX][tY] >= 27)
				canMove = true;
			break;
		case 16:// 将/帅
			if (grid[tX][tY] >= 0
					&& grid[tX][tY] <= 10)
				canMove = true;
			break;
		case 17:// 士/仕
		case 18:
			if (grid[tX][tY] >= 1
					&& grid[tX][tY] <= 15)
				canMove = true;
			break;
		case 19:// 象/相
		case 20:
			if (grid[tX][tY] >= 3
					&& grid[tX][tY] <= 15)
				canMove = true;
			break;
		case 21:// 马/傌
		case 22:
			if (grid[tX][tY] >= 5
					&& grid[tX][tY] <= 15)
				canMove = true;
			break;
		case 23: // 车/俥
		case 24:
			if (grid[tX][tY] >= 7
					&& grid[tX][tY] <= 15)
				canMove = true;
			break;
		case 27:// 卒/兵
		case 28:
		case 29:
		case 30:
		case 31:
			if (grid[tX][tY] == 0
					|| (grid[tX][tY] >= 11 && grid[tX][tY] <= 15))
				canMove = true;
			break;
		default:
			canMove = true;
			break;
		}
		return canMove;
	}

	/**
	 * 隔子后的子是否是炮能吃的对方的子
	 */
	private static boolean isCannonTarget(int cannon, int chess) {
		// Codes up to 10 belong to the 0 to 15 side, so such a cannon targets 16 and above, and
		// any other cannon targets 0 to 15. A value of -1 yields false either way.
		if (cannon <= 10)
			return chess >= 16;
		return chess >= 0 && chess <= 15;
	}

	/**
	 * 判断两个子是否为不同阵营的同等级子
	 */
	public static boolean isEqualsChess(int fChess, int tChess) {
		// The pairing is symmetric across the sides. Cannons 9, 10, 25 and 26 have no pair and
		// always give false, as does -1.
		boolean isEquals = false;
		if ((fChess == 0 && tChess == 16)
				|| ((fChess == 1 || fChess == 2) && (tChess == 17 || tChess == 18))
				|| ((fChess == 3 || fChess == 4) && (tChess == 19 || tChess == 20))
				|| ((fChess == 5 || fChess == 6) && (tChess == 21 || tChess == 22))
				|| ((fChess == 7 || fChess == 8) && (tChess == 23 || tChess == 24))
				|| ((fChess == 11 || fChess == 12
						|| fChess == 13
						|| fChess == 14 || fChess == 15) && (tChess == 27
						|| tChess == 28
						|| tChess == 29
						|| tChess == 30 || tChess == 31))
				|| (fChess == 16 && tChess == 0)
				|| ((fChess == 17 || fChess == 18) && (tChess == 1 || tChess == 2))
				|| ((fChess == 19 || fChess == 20) && (tChess == 3 || tChess == 4))
				|| ((fChess == 21 || fChess == 22) && (tChess == 5 || tChess == 6))
				|| ((fChess == 23 || fChess == 24) && (tChess == 7 || tChess == 8))
				|| ((fChess == 27 || fChess == 28
						|| fChess == 29
						|| fChess == 30 || fChess == 31) && (tChess == 11
						|| tChess == 12
						|| tChess == 13
						|| tChess == 14 || tChess == 15)))
			isEquals = true;
		return isEquals;
	}

	/**
	 * 是否沿横线或竖线只走一步
	 */
	private boolean isOneStepMove() {
		// Returns true only when exactly one coordinate changes by exactly 1; a zero move, a
		// diagonal or a longer slide returns false. Example: (2,3) to (2,4) passes, while (2,3) to
		// (2,5) fails.
		if ((mFromY == mToY && Math.abs(mToX - mFromX) != 1)
				|| (mFromX == mToX && Math.abs(mToY - mFromY) != 1)
				|| (mFromX != mToX && mFromY != mToY)) {
			return false;
		}
		return true;
	}
}
