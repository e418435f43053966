/*
 * Runs a two-sided board game on a 4-column by 8-row grid of hidden pieces. initGrid fills
 * mGridArray with a shuffled set of the ids 0–31, all face down; ids 0–15 are counted as black and
 * 16–31 as red, and -1 marks an empty cell. onTouchEvent maps a tap to a cell and applies
 * selection, moves, captures, chained captures and turn changes, then calls invalidate. onDraw
 * paints the board, and it is also where a tapped face-down piece is revealed, the first mover is
 * fixed and the winner is checked. The turn lamps in MainActivity are updated in step with
 * isRedRun and isBlackRun.
 */
package com.solnofen.halfchess;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

/**
 * （棋盘）
 */
@SuppressLint({ "DrawAllocation", "ClickableViewAccessibility" })
public class CrazyView extends View implements MainActivity.ViewHandle {
	// 定义棋盘的行数和列数
	private int LAND_NUM = 4;
	// LAND_NUM columns (x) by PORT_NUM rows (y) gives 4 × 8 = 32 cells, one per piece id; initGrid
	// draws ids from rand.nextInt(LAND_NUM * PORT_NUM), and the neighbour bounds 3 and 7 in
	// onTouchEvent assume these two sizes.
	private int PORT_NUM = 8;
	// 上下文
	private Context mContext;
	// 绘笔
	private Paint mPaint;
	// 棋盘格子布局数组（二维）
	private static int[][] mGridArray;
	// 可连吃的四周棋子，初始值为-2
	private int leftChess = -2, rightChess = -2, topChess = -2, bottomChess = -2;
	// currentX/currentY hold the last tapped cell (-1 before any tap); preChessNum is the id
	// revealed by the previous flip and actionNum counts flips, both used only until the sides are
	// split.
	private int currentX = -1, currentY = -1, preChessNum = -1, actionNum = 0;
	// 记录棋盘的起始位置
	private int mStartX;
	// Top-left pixel of the board, set in onSizeChanged and used both to draw and to hit-test
	// taps.
	private int mStartY;
	// 游戏状态
	private int gameState;
	// 图片资源
	private BitmapDrawable bitmapDrawable;
	// Scratch fields reused by onDraw for every image it paints.
	private Bitmap bitmap;
	// 分营
	private boolean isCamp;
	// 判断该谁走
	private boolean isRedRun = false;
	// Both flags stay false until the sides are split; after that changeRun keeps exactly one of
	// them true.
	private boolean isBlackRun = false;
	// 判断有无棋子被选中
	private boolean isHaveSelected = false;
	// 检测是否亮子，若能走动重新选棋子
	private boolean canContinue = false;
	// 选择的棋子
	private int selectedChess = -1;
	// 选择的棋子位置
	private int selectedX = -1;
	// Cell of the selected piece; during a chained capture it follows the capturing piece to the
	// cell it landed on.
	private int selectedY = -1;
	// 是否可以翻开棋子，连吃时不可翻开
	private boolean canOpenChess = true;
	// 各位置棋子是否已翻开
	private boolean[][] isShow;
	// 规则
	private Rule rule;
	// 音效
	public static boolean isSondEffects = true;
	// One player per effect, created once by initSong; each play stops and re-prepares the same
	// player.
	private MediaPlayer runSong, campSong;

	// Every constructor runs init, which builds a fresh shuffled grid, and then initSong.
	public CrazyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
		initSong();
	}

	public CrazyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
		initSong();
	}

	public CrazyView(Context context) {
		super(context);
		this.mContext = context;
		init();
		initSong();
	}

	// Besides painting, this method changes game state, so each redraw that has a face-down cell
	// under currentX/currentY can reveal it and pass the turn.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 记录盘面剩余红黑子数
		int rn = 0; // red number
		int bn = 0; // black number
		// 棋盘定义
		Paint paintRect = new Paint();
		// A new Paint is made on every draw; the 4-pixel outline is drawn first, then width 2 for
		// the cells.
		paintRect.setColor(Color.DKGRAY);
		paintRect.setStyle(Paint.Style.STROKE);
		paintRect.setStrokeWidth(4);
		canvas.drawRect(mStartX, mStartY, mStartX
				+ LAND_NUM * DataUtil.GRID_WIDTH, mStartY + PORT_NUM
				* DataUtil.GRID_WIDTH, paintRect);
		// 开始绘制
		for (int x = 0; x < LAND_NUM; x++) {
			for (int y = 0; y < PORT_NUM; y++) {
				paintRect.setStrokeWidth(2);
				// Cell (x, y) spans GRID_WIDTH pixels from the board origin; y grows downward on
				// screen.
				int pl = mStartX + x * DataUtil.GRID_WIDTH;
				int pt = mStartY + y * DataUtil.GRID_WIDTH;
				// p is point
				int pr = pl + DataUtil.GRID_WIDTH;
				int pb = pt + DataUtil.GRID_WIDTH;
				// 生成方格子
				canvas.drawRect(pl, pt, pr, pb, paintRect);
				// 统计棋子：0-15为黑子，16-31为红子
				if (mGridArray[x][y] >= 0 && mGridArray[x][y] <= 15) {
					// Both counts are taken over the whole grid on every draw, so the winner check
					// below always sees the current board.
					bn++;// blsck number
				} else if (mGridArray[x][y] >= 16 && mGridArray[x][y] <= 31) {
					rn++;// red number
				}
				// -1 表示该位置为空
				if (mGridArray[x][y] != -1) {
					// 若掀开即打开
					if (isShow[x][y]) {
						// Face-up pieces are drawn from DataUtil.chessArray indexed by the piece
						// id.
						bitmapDrawable = (BitmapDrawable) getResources()
								.getDrawable(
										DataUtil.chessArray[mGridArray[x][y]]);
						bitmap = bitmapDrawable.getBitmap();
						canvas.drawBitmap(bitmap, mStartX + x
								* DataUtil.GRID_WIDTH, mStartY + y
								* DataUtil.GRID_WIDTH, mPaint);
						// 点击的己方棋子加圈标记
						if (isCamp && x == currentX && y == currentY) {
							// The ring only marks the tapped cell when the piece there belongs to
							// the side to move.
							if (isRedRun && mGridArray[x][y] >= 16
									&& mGridArray[x][y] <= 31 || isBlackRun
									&& mGridArray[x][y] >= 0
									&& mGridArray[x][y] <= 15) {
								bitmapDrawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.chess_circle);
								bitmap = bitmapDrawable.getBitmap();
								canvas.drawBitmap(bitmap, mStartX + x
										* DataUtil.GRID_WIDTH, mStartY + y
										* DataUtil.GRID_WIDTH, mPaint);
							}
						}
					} else {
						// 点击未掀开的棋子时翻开
						if (x == currentX && y == currentY) {
							// canOpenChess is false only while a chained capture is open, so no
							// piece is revealed then.
							if (canOpenChess) {
								bitmapDrawable = (BitmapDrawable) getResources()
										.getDrawable(
												DataUtil.chessArray[mGridArray[currentX][currentY]]);
								bitmap = bitmapDrawable.getBitmap();

								canvas.drawBitmap(bitmap, mStartX + currentX
										* DataUtil.GRID_WIDTH, mStartY
										+ currentY * DataUtil.GRID_WIDTH,
										mPaint);
								// Marking the cell shown keeps later redraws from entering this
								// branch again, so each flip is counted and turns pass only once.
								isShow[currentX][currentY] = true;
								runSong();// 打开时有音效
							}
							// Before the split, flips are paired: the second flip of each pair is
							// compared with the first. Example: flip red id 20 (actionNum 1,
							// preChessNum 20), then black id 3 (actionNum 2): red moves first. If
							// both flips were the same colour, the third flip only updates
							// preChessNum and the fourth is compared with it.
							if (!isCamp) { // 尚未分营
								actionNum++;
								if (actionNum % 2 == 0) {
									// 若翻开为黑且上一个位置为红则红先走
									if (mGridArray[x][y] >= 0
											&& mGridArray[x][y] <= 15
											&& preChessNum >= 16
											&& preChessNum <= 31) {
										// Setting isCamp ends the flipping phase; from here
										// onTouchEvent handles selection and moves.
										isCamp = true;
										// 指定红方先走
										Toast.makeText(mContext, "阵营已分出，先手为红方",
												Toast.LENGTH_SHORT).show();
										campSong(); // 分营时有音效
										isRedRun = true;
										MainActivity.redLamp.setImageDrawable(mContext
												.getResources().getDrawable(
														R.drawable.lamp_true));
									}
									// 若翻开为红且上一个位置为黑则黑先走
									if (mGridArray[x][y] >= 16
											&& mGridArray[x][y] <= 31
											&& preChessNum >= 0
											&& preChessNum <= 15) {
										isCamp = true;
										// 指定黑方先走
										Toast.makeText(mContext, "阵营已分出，先手为黑方",
												Toast.LENGTH_SHORT).show();
										campSong(); // 分营时有音效
										isBlackRun = true;
										MainActivity.blackLamp.setImageDrawable(mContext
												.getResources().getDrawable(
														R.drawable.lamp_true));
									}
								}
								// 记录当前值
								preChessNum = mGridArray[x][y];
								// 否则轮换
							} else {
								// Once the sides are split, flipping a piece takes up the turn.
								changeRun();
							}
						} else {
							// 未掀开时显示背面
							bitmapDrawable = (BitmapDrawable) getResources()
									.getDrawable(R.drawable.chess0);
							bitmap = bitmapDrawable.getBitmap();
							// 显示图片
							canvas.drawBitmap(bitmap, mStartX + x
									* DataUtil.GRID_WIDTH, mStartY + y
									* DataUtil.GRID_WIDTH, mPaint);
						}
					}
				}
			}
		}

		// 判断胜负
		if (bn > 0 && rn == 0) {
			// An empty board (both counts 0) is reported as a draw; the dialog's buttons both
			// restart the game.
			resultDialog("黑方胜利，恭喜！");
		} else if (rn > 0 && bn == 0) {
			resultDialog("红方胜利，恭喜！");
		} else if (rn == 0 && bn == 0) {
			resultDialog("不分上下啊！");
		}
	}

	// Only ACTION_UP inside the board changes state; ACTION_DOWN inside the board returns true so
	// that the matching ACTION_UP is delivered here.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 计算点击到的坐标
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 如果没有落到界内，就不进行处理
			gameState = DataUtil.GAME_RUN;
			// The bounds are strict, so a tap exactly on the outer edge is ignored.
			if (event.getX() > mStartX
					&& event.getX() < mStartX + LAND_NUM * DataUtil.GRID_WIDTH
					&& event.getY() > mStartY
					&& event.getY() < mStartY + PORT_NUM * DataUtil.GRID_WIDTH) {
				if (gameState == DataUtil.GAME_RUN) {
					// 对点击的格子进行计算
					currentX = (int) ((event.getX() - mStartX) / DataUtil.GRID_WIDTH);
					currentY = (int) ((event.getY() - mStartY) / DataUtil.GRID_WIDTH);
					// 分营之后
					if (isCamp) {
						// 有棋子在四周时的状态
						if (canContinue) {
							// 连吃时不能点击未翻开的棋子
							if (!isShow[currentX][currentY]) {
								// Face-down taps during a chain are ignored: the current cell goes
								// back to the capturing piece and no redraw happens, so onDraw
								// cannot reveal it.
								currentX = selectedX;
								currentY = selectedY;
								return false;
							}
							// 若当前是炮
							if (mGridArray[selectedX][selectedY] == 9
									|| mGridArray[selectedX][selectedY] == 10
									|| mGridArray[selectedX][selectedY] == 25
									|| mGridArray[selectedX][selectedY] == 26) {
								// For ids 9, 10, 25 and 26 the chain goes on only if Rule.canMove
								// allows the step from the capturing piece to the tapped cell;
								// otherwise the turn passes before the tap is handled.
								if (!rule.canMove(mGridArray, selectedX,
										selectedY, currentX, currentY)) {
									changeRun();
								}
							} else {
								// 若点击的不是可连吃的棋子则换边
								if (mGridArray[currentX][currentY] == leftChess
										|| mGridArray[currentX][currentY] == rightChess
										|| mGridArray[currentX][currentY] == topChess
										|| mGridArray[currentX][currentY] == bottomChess) {

								} else {
									// For other pieces the chain goes on only when the tapped id
									// equals one of the recorded neighbour ids. Ids are unique on
									// the board, so an equal id is that very piece, and the -2
									// sentinel can never match an id from -1 to 31.
									changeRun();
								}
							}
						}
						// 选择棋子
						if (isShow[currentX][currentY]
								&& (isRedRun && mGridArray[currentX][currentY] >= 16
										&& mGridArray[currentX][currentY] <= 31 || isBlackRun
										&& mGridArray[currentX][currentY] >= 0 && mGridArray[currentX][currentY] <= 15)) {
							// Tapping any face-up piece of the side to move selects it, also when
							// another piece is already selected.
							isHaveSelected = true;
							selectedChess = mGridArray[currentX][currentY];

							selectedX = currentX;
							selectedY = currentY;
						} else if (isHaveSelected) {
							// 已经有棋子被选中
							if (isRedRun) {
								// 若为红方走
								if (isShow[currentX][currentY]
										&& rule.canMove(mGridArray, selectedX,
												selectedY, currentX, currentY)) {
									// 若该位置出现了空的状态
									if (mGridArray[currentX][currentY] == -1) {
										// isShow belongs to cells, not pieces: a vacated cell
										// stays marked shown, so empty cells pass the isShow check
										// and a moving piece keeps its face-up state.
										mGridArray[selectedX][selectedY] = -1;
										// 走棋，点击位置为走之后的位置
										mGridArray[currentX][currentY] = selectedChess;
										// A move onto an empty cell always ends the turn; only
										// captures can open a chain.
										changeRun();
										// 走棋时播放音效
										runSong();
									} else {
										// 存在子时，吃掉该子
										mGridArray[selectedX][selectedY] = -1;
										// 走棋
										mGridArray[currentX][currentY] = selectedChess;
										// The selection follows the capturing piece so the chain
										// checks below, and the next tap, start from its new cell.
										selectedX = currentX;
										selectedY = currentY;
										// Reset to -2 rather than -1 because -1 is a real cell
										// value (empty) and must never count as a capturable
										// neighbour.
										leftChess = rightChess = topChess = bottomChess = -2;
										// 走棋时播放音效
										runSong();
										// 若炮移动后的位置存在可吃棋子
										if (mGridArray[selectedX][selectedY] == 25
												|| mGridArray[selectedX][selectedY] == 26) {
											// For red ids 25 and 26 the landing cell is passed as
											// both source and target; if Rule reports true, the
											// chain stays open and flipping is blocked, otherwise
											// the turn passes.
											if (rule.canMoveExceptBlank(
													mGridArray, isShow,
													selectedX, selectedY,
													selectedX, selectedY)) {
												// While canContinue is true, the next tap goes
												// through the chain checks at the top of this
												// handler.
												canContinue = true;
												canOpenChess = false;
												runSong();
											} else {
												changeRun();
											}
										} else {
											// 若四周有可吃的棋子
											if ((selectedX < 3
													&& isShow[selectedX + 1][selectedY] && rule
														.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX + 1,
																selectedY))
													|| (selectedX > 0
															&& isShow[selectedX - 1][selectedY] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX - 1,
																		selectedY))
													|| (selectedY < 7
															&& isShow[selectedX][selectedY + 1] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX,
																		selectedY + 1))
													|| (selectedY > 0
															&& isShow[selectedX][selectedY - 1] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX,
																		selectedY - 1))) {
												// 向右侧有可吃棋子
												if (selectedX < 3
														&& isShow[selectedX + 1][selectedY]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX + 1,
																selectedY)) {
													// Each neighbour is checked only when it is on the
													// board and face up; && short-circuits before
													// indexing, so at (3, 0) only the x-1 and y+1
													// neighbours are looked at. topChess holds the y+1
													// neighbour and bottomChess the y-1 neighbour.
													rightChess = mGridArray[selectedX + 1][selectedY];
												}
												// 向左侧有可吃棋子
												if (selectedX > 0
														&& isShow[selectedX - 1][selectedY]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX - 1,
																selectedY)) {
													leftChess = mGridArray[selectedX - 1][selectedY];
												}
												// 向上侧有可吃棋子
												if (selectedY < 7
														&& isShow[selectedX][selectedY + 1]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX,
																selectedY + 1)) {
													topChess = mGridArray[selectedX][selectedY + 1];
												}
												// 向下侧有可吃棋子
												if (selectedY > 0
														&& isShow[selectedX][selectedY - 1]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX,
																selectedY - 1)) {
													bottomChess = mGridArray[selectedX][selectedY - 1];
												}
												// At least one neighbour id was recorded, so the
												// same side keeps the turn for a follow-up capture.
												canContinue = true;
												canOpenChess = false;
											} else {
												// 无可连吃的棋子时换边
												changeRun();
											}
										}
									}
								} else if (selectedX == currentX) {
									// This path is reached when Rule.canMove refuses the target or
									// the target is face down: two orthogonally adjacent face-up
									// pieces for which Rule.isEqualsChess holds are both removed
									// and the turn passes.
									if (Math.abs(selectedY - currentY) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											// 成功走一步时，换为到该走得一方
											changeRun();
											// 吃棋子时播放音效
											runSong();
										}
										// Selection is dropped after any adjacent tap; a tap in
										// the same row or column that is not adjacent changes
										// nothing and keeps the selection.
										isHaveSelected = false;
										selectedChess = -1;
									}
								} else if (selectedY == currentY) {
									// Same pairing rule along a row: the tapped cell must be
									// exactly one column away.
									if (Math.abs(selectedX - currentX) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											changeRun();
											// 吃棋子时播放音效
											runSong();
										}
										isHaveSelected = false;
										selectedChess = -1;
									}
								} else {
									// A tap that is neither in the selected piece's row nor column
									// clears the whole selection.
									isHaveSelected = false;
									selectedChess = -1;
									selectedX = -1;
									selectedY = -1;
								}

							} else {
								// 若为黑方行动
								if (isShow[currentX][currentY]
										&& rule.canMove(mGridArray, selectedX,
												selectedY, currentX, currentY)) {
									// 若该位置出现了空的状态
									if (mGridArray[currentX][currentY] == -1) {
										// Black's branch follows the same steps as red's branch
										// above.
										mGridArray[selectedX][selectedY] = -1;
										// 走棋，点击位置为走之后的位置
										mGridArray[currentX][currentY] = selectedChess;
										changeRun();
										// 走棋时播放音效
										runSong();
									} else {
										// 存在子时，吃掉该子
										mGridArray[selectedX][selectedY] = -1;
										// 走棋
										mGridArray[currentX][currentY] = selectedChess;
										selectedX = currentX;
										selectedY = currentY;
										leftChess = rightChess = topChess = bottomChess = -2;
										// 走棋时播放音效
										runSong();
										// 若炮移动后的位置存在可吃棋子
										if (mGridArray[selectedX][selectedY] == 9
												|| mGridArray[selectedX][selectedY] == 10) {
											// Here the landing-cell check is made for ids 9 and 10
											// from the black range, where the red branch uses 25
											// and 26.
											if (rule.canMoveExceptBlank(
													mGridArray, isShow,
													selectedX, selectedY,
													selectedX, selectedY)) {
												runSong();
												canContinue = true;
												canOpenChess = false;
											} else {
												changeRun();
											}
										} else {
											// 若四周有可吃的棋子
											if ((selectedX < 3
													&& isShow[selectedX + 1][selectedY] && rule
														.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX + 1,
																selectedY))
													|| (selectedX > 0
															&& isShow[selectedX - 1][selectedY] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX - 1,
																		selectedY))
													|| (selectedY < 7
															&& isShow[selectedX][selectedY + 1] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX,
																		selectedY + 1))
													|| (selectedY > 0
															&& isShow[selectedX][selectedY - 1] && rule
																.canMoveExceptBlank(
																		mGridArray,
																		isShow,
																		selectedX,
																		selectedY,
																		selectedX,
																		selectedY - 1))) {
												// 向右侧有可吃棋子
												if (selectedX < 3
														&& isShow[selectedX + 1][selectedY]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX + 1,
																selectedY)) {
													rightChess = mGridArray[selectedX + 1][selectedY];
												}
												// 向左侧有可吃棋子
												if (selectedX > 0
														&& isShow[selectedX - 1][selectedY]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX - 1,
																selectedY)) {
													leftChess = mGridArray[selectedX - 1][selectedY];
												}
												// 向上侧有可吃棋子
												if (selectedY < 7
														&& isShow[selectedX][selectedY + 1]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX,
																selectedY + 1)) {
													topChess = mGridArray[selectedX][selectedY + 1];
												}
												// 向下侧有可吃棋子
												if (selectedY > 0
														&& isShow[selectedX][selectedY - 1]
														&& rule.canMoveExceptBlank(
																mGridArray,
																isShow,
																selectedX,
																selectedY,
																selectedX,
																selectedY - 1)) {
													bottomChess = mGridArray[selectedX][selectedY - 1];
												}
												canContinue = true;
												canOpenChess = false;
											} else {
												changeRun();
											}
										}
									}
								} else if (selectedX == currentX) {
									if (Math.abs(selectedY - currentY) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											changeRun();
											// 吃棋子时播放音效
											runSong();
										}
										isHaveSelected = false;
										selectedChess = -1;
									}
								} else if (selectedY == currentY) {
									if (Math.abs(selectedX - currentX) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											changeRun();
											// 吃棋子时播放音效
											runSong();
										}
										isHaveSelected = false;
										selectedChess = -1;
									}
								} else {
									isHaveSelected = false;
									selectedChess = -1;
									selectedX = -1;
									selectedY = -1;
								}
							}
						}
					}
				}
				// 将当前状态传递过去，重新绘制棋盘
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() > mStartX
					&& event.getX() < mStartX + LAND_NUM * DataUtil.GRID_WIDTH
					&& event.getY() > mStartY
					&& event.getY() < mStartY + PORT_NUM * DataUtil.GRID_WIDTH) {
				// Claiming ACTION_DOWN only inside the board leaves touches elsewhere to View's
				// default handling.
				return true;
			}
		}
		// Returns View's default result for taps outside the board and for other actions.
		return super.onTouchEvent(event);
	}

	// Resets turn, selection and chain state and builds a new shuffled grid; postInvalidate is
	// used because this runs from the constructors as well as from the dialog callbacks and
	// getHandle.
	private void init() {
		// 初始化规则
		rule = new Rule();
		// 初始化
		gameState = DataUtil.GAME_PREPARE;
		isCamp = false;
		actionNum = 0;
		preChessNum = -1;
		currentX = -1;
		currentY = -1;
		isRedRun = false;
		isBlackRun = false;
		isHaveSelected = false;
		canContinue = false;
		canOpenChess = true;
		selectedChess = -1;
		selectedX = -1;
		selectedY = -1;
		initGrid(); // 初始化数组
		postInvalidate(); // 刷新界面上的棋盘
	}

	// 轮换走棋方
	public void changeRun() {
		// Clears selection and any open chain, then flips the side to move; with neither side set
		// it gives the turn to red. Both lamps are rewritten so they match the new side.
		isHaveSelected = false;
		selectedChess = -1;
		canContinue = false;
		canOpenChess = true;
		leftChess = -2;
		rightChess = -2;
		topChess = -2;
		bottomChess = -2;
		if (isRedRun) {
			isRedRun = false;
			isBlackRun = true;
			MainActivity.blackLamp.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.lamp_true));
			MainActivity.redLamp.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.lamp_false));
		} else {
			isRedRun = true;
			isBlackRun = false;
			MainActivity.redLamp.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.lamp_true));
			MainActivity.blackLamp.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.lamp_false));
		}
	}

	/**
	 * 初始化格子的数据
	 */
	private void initGrid() {
		// 新建数组，棋盘各行及各列定义
		mGridArray = new int[LAND_NUM][PORT_NUM];
		// Fills the grid with a permutation of 0..31 by rejection: each cell gets a random id, and
		// if that id already sits in an earlier cell the cell is drawn again. The chance of a
		// clash rises as the grid fills; the last cell accepts only one of 32 draws.
		Random rand = new Random();
		int chess;
		// 是否显示的数组
		isShow = new boolean[LAND_NUM][PORT_NUM];
		// 开始初始化棋盘
		for (int x = 0; x < LAND_NUM; x++) {
			for (int y = 0; y < PORT_NUM; y++) {
				isShow[x][y] = false;
				boolean isEquals = false;
				// The id is written first so the scan below can compare it with earlier cells.
				chess = rand.nextInt(LAND_NUM * PORT_NUM); // 随机数生成
				// 初始化二维数组
				mGridArray[x][y] = chess;
				// 从0，0位置开始检查至当前行（x），查找重复的数
				for (int h = 0; h <= x && !isEquals; h++) {
					for (int k = 0; k < PORT_NUM; k++) {
						// The scan covers whole rows 0..x; cells at or after (x, y) in the current
						// row are skipped because they are not filled yet.
						if (mGridArray[h][k] == mGridArray[x][y]) {
							// 当前位置自身及其后未填的位置不算重复
							if (h == x && k >= y) {

							} else {
								// 回退一格，重新生成该位置的随机数
								// 若列为0，则将列定为最后一列，行减1
								if (y == 0) {
									// Stepping back one cell means the loop's y++ lands on the
									// same cell again. Example: a clash at (1, 0) sets x = 0, y =
									// 7; y++ makes 8, the inner loop ends, x++ gives 1 and y
									// restarts at 0, so (1, 0) is drawn again.
									x--;
									y = PORT_NUM - 1;
								} else {
									// 若y大于0，则可以减1
									y--;
								}
								// isEquals stops the row scan too, so no more comparisons run with
								// the moved x and y.
								isEquals = true; // 为true，为不合法状态
								// 结束当前循环
								break;
							}
						}
					}
				}
			}
		}
	}

	// Both buttons do the same thing: start a new game, redraw and switch both lamps off, so the
	// next first mover is set only by flipping again.
	public void resultDialog(String res) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(res + "\n再来一局？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				init();
				invalidate();
				MainActivity.redLamp.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.lamp_false));
				MainActivity.blackLamp.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.lamp_false));
			}

		});
		dialog.setNegativeButton("不了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				init();
				invalidate();
				MainActivity.redLamp.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.lamp_false));
				MainActivity.blackLamp.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.lamp_false));
			}
		});
		dialog.create().show();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centres the board horizontally: with LAND_NUM 4 the left edge is w/2 − 2 × GRID_WIDTH.
		mStartX = w / 2 - LAND_NUM * DataUtil.GRID_WIDTH / 2;
		// Aligns the board to the bottom of the view, leaving a gap of GRID_WIDTH / 5 below the
		// last row.
		mStartY = h - PORT_NUM * DataUtil.GRID_WIDTH - DataUtil.GRID_WIDTH / 5;
	}

	// Restarts through init alone, which redraws through postInvalidate; the lamps keep their
	// current images.
	@Override
	public void getHandle() {
		// 重新开始
		init();
	}
	
	// The player is stopped and prepared again before each start, so a sound still playing
	// restarts from the beginning. The play is skipped when WelcomeView.isSondEffects is false.
	private void runSong() {
		if(WelcomeView.isSondEffects) {
			if(runSong != null) runSong.stop();
			try {
				runSong.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// start runs even when prepare threw and the exception was only printed.
			runSong.start();
			runSong.setLooping(false);
		}
	}
	
	// Same stop, prepare and start steps as runSong, for the sound played when the sides are
	// split.
	private void campSong() {
		if(WelcomeView.isSondEffects) {
			if(campSong != null) campSong.stop();
			try {
				campSong.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			campSong.start();
			campSong.setLooping(false);
		}
	}
	
	private void initSong() {
		// MediaPlayer.create returns a prepared player, so the first stop in runSong or campSong
		// is a valid call.
		runSong = MediaPlayer.create(mContext, R.raw.run_song);
		campSong = MediaPlayer.create(mContext, R.raw.camp_song);
	}

	// The players are released with the view, when its screen goes.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// initSong, called only from the constructors, is the only place these players are
		// created, so after release they are not rebuilt for this view.
		runSong.release();
		campSong.release();
	}
}
