/*
 * Draws and runs a 4-by-8 board of 32 face-down pieces, values 0–15 for black and 16–31 for red,
 * shuffled so each value appears once. A release inside the board sets the tapped cell and
 * selects, moves or removes pieces; the following onDraw reveals a tapped face-down piece, decides
 * the sides from the first differently coloured pair of reveals, passes the turn, and shows the
 * result dialog once a side has no pieces left. Turn state is mirrored in MainActivity's static
 * lamps, and sounds play only while WelcomeView's flag is on.
 */
package com.solnofen.halfchess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Random;

public class NormalView extends View implements MainActivity.ViewHandle {
	private int mStartX, mStartY;
	/**
	 * Board size: 4 columns (x, index i) by 8 rows (y, index j).
	 */
	private int LAND_NUM = 4;
	private int PORT_NUM = 8;
	/**
	 * Cell of the last tap; -1 until the first tap after a reset.
	 */
	private int currentX = -1;
	private int currentY = -1;
	/**
	 * Value of the previous reveal while the sides are undecided, compared on every second reveal.
	 */
	private int preChessNum = -1;
	/**
	 * Counts reveals made before the sides are decided.
	 */
	private int actionNum = 0;
	private Bitmap bitmap;
	private BitmapDrawable bitmapDrawable;
	private Paint mPaint;
	/**
	 * Whose turn it is; both stay false until the sides are decided.
	 */
	private boolean isRedRun = false;
	private boolean isBlackRun = false;
	private boolean isHaveSelected = false;
	private int selectedChess = -1;
	private int selectedX = -1;
	private int selectedY = -1;
	/**
	 * Whether each cell's piece is face up.
	 */
	private boolean[][] isShow;
	private Context mContext;
	/**
	 * Piece value per cell, or -1 for an empty cell; static, so every instance shares one board.
	 */
	private static int[][] mGridArray;
	private int gameState;
	/**
	 * Set once the sides are decided; until then taps only reveal pieces.
	 */
	private boolean isCamp;
	private MediaPlayer runSong;
	private MediaPlayer campSong;
	private Rule rule;
	public static boolean isSondEffects = true;

	public NormalView(Context context) {
		super(context);
		mContext = context;
		init();
		initSong();
	}

	public NormalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		initSong();
	}

	public NormalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		initSong();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Counts every piece still on the board, face up or down, per side for the win check at
		// the end.
		int redNum = 0, blackNum = 0;
		Paint paintRect = new Paint();
		paintRect.setColor(Color.DKGRAY);
		paintRect.setStyle(Style.STROKE);
		paintRect.setStrokeWidth(4);
		canvas.drawRect(mStartX, mStartY, mStartX + DataUtil.GRID_WIDTH
				* LAND_NUM, mStartY + DataUtil.GRID_WIDTH * PORT_NUM, paintRect);
		for (int i = 0; i < LAND_NUM; i++) {
			for (int j = 0; j < PORT_NUM; j++) {
				paintRect.setStrokeWidth(2);
				int mLeft = mStartX + DataUtil.GRID_WIDTH * i;
				int mTop = mStartY + DataUtil.GRID_WIDTH * j;
				int mRight = mLeft + DataUtil.GRID_WIDTH;
				int mBottom = mTop + DataUtil.GRID_WIDTH;
				canvas.drawRect(mLeft, mTop, mRight, mBottom, paintRect);
				// Values 0–15 are black, 16–31 red.
				if (mGridArray[i][j] >= 0 && mGridArray[i][j] <= 15) {
					blackNum++;
				} else if (mGridArray[i][j] >= 16 && mGridArray[i][j] <= 31) {
					redNum++;
				}
				if (mGridArray[i][j] != -1) {
					if (isShow[i][j]) {
						bitmapDrawable = (BitmapDrawable) getResources()
								.getDrawable(DataUtil.chessArray[mGridArray[i][j]]);
						bitmap = bitmapDrawable.getBitmap();
						canvas.drawBitmap(bitmap, mStartX + DataUtil.GRID_WIDTH
								* i, mStartY + DataUtil.GRID_WIDTH * j, mPaint);
						// Rings the tapped piece when it belongs to the side to move, marking it
						// as the selection.
						if (isCamp && i == currentX && j == currentY) {
							if ((isRedRun && mGridArray[i][j] >= 16 && mGridArray[i][j] <= 31)
									|| (isBlackRun && mGridArray[i][j] >= 0 && mGridArray[i][j] <= 15)) {
								bitmapDrawable = (BitmapDrawable) getResources()
										.getDrawable(R.drawable.chess_circle);
								bitmap = bitmapDrawable.getBitmap();
								canvas.drawBitmap(bitmap, mStartX
										+ DataUtil.GRID_WIDTH * i, mStartY
										+ DataUtil.GRID_WIDTH * j, mPaint);
							}
						}
					} else {
						// A tapped face-down piece is revealed in this draw pass; marking it face
						// up keeps a later redraw from running this step again.
						if (i == currentX && j == currentY) {
							bitmapDrawable = (BitmapDrawable) getResources()
									.getDrawable(DataUtil.chessArray[mGridArray[currentX][currentY]]);
							bitmap = bitmapDrawable.getBitmap();
							canvas
									.drawBitmap(bitmap, mStartX
											+ currentX
											* DataUtil.GRID_WIDTH, mStartY
											+ currentY
											* DataUtil.GRID_WIDTH, mPaint);
							isShow[currentX][currentY] = true;
							runSong();
							// While undecided, every second reveal is compared with the one
							// before: a black piece after a red one gives red the first move, a
							// red after a black gives black; e.g. reveals 20 then 3 set red to
							// move. A same-colour pair decides nothing, and the next check
							// compares the fourth reveal with the third.
							if (!isCamp) {
								actionNum++;
								if (actionNum % 2 == 0) {
									if (mGridArray[i][j] >= 0
											&& mGridArray[i][j] <= 15
											&& preChessNum >= 16
											&& preChessNum <= 31) {
										isCamp = true;
										Toast.makeText(mContext, "阵营已分出，先手为红方",
												Toast.LENGTH_SHORT).show();
										campSong();
										isRedRun = true;
										MainActivity.redLamp
												.setImageDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.lamp_true));
									}
									if (mGridArray[i][j] >= 16
											&& mGridArray[i][j] <= 31
											&& preChessNum >= 0
											&& preChessNum <= 15) {
										isCamp = true;
										Toast.makeText(mContext, "阵营已分出，先手为黑方",
												Toast.LENGTH_SHORT).show();
										campSong();
										isBlackRun = true;
										MainActivity.blackLamp
												.setImageDrawable(mContext
														.getResources()
														.getDrawable(
																R.drawable.lamp_true));
									}
								}
								preChessNum = mGridArray[i][j];
							} else {
								// Once sides are decided, revealing a piece uses up the turn.
								changeRun();
							}
						} else {
							// Every other face-down piece shows the back image.
							bitmapDrawable = (BitmapDrawable) getResources()
									.getDrawable(R.drawable.chess0);
							bitmap = bitmapDrawable.getBitmap();
							canvas.drawBitmap(bitmap, mStartX
									+ DataUtil.GRID_WIDTH * i, mStartY
									+ DataUtil.GRID_WIDTH * j, mPaint);
						}
					}
				}
			}
		}
		// A side with no pieces left loses, and an empty board is a draw; while both sides still
		// have pieces, no dialog appears.
		if (blackNum > 0 && redNum == 0) {
			resultDialog("黑方胜利，恭喜！");
		} else if (redNum > 0 && blackNum == 0) {
			resultDialog("红方胜利，恭喜！");
		} else if (redNum == 0 && blackNum == 0) {
			resultDialog("不分上下啊！");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts on release; the ACTION_DOWN branch below claims presses inside the board so the
		// release is delivered here.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			gameState = DataUtil.GAME_RUN;
			if (event.getX() > mStartX
					&& event.getX() < mStartX + LAND_NUM
							* DataUtil.GRID_WIDTH
					&& event.getY() > mStartY
					&& event.getY() < mStartY + PORT_NUM * DataUtil.GRID_WIDTH) {
				if (gameState == DataUtil.GAME_RUN) {
					// Pixel to cell by truncating division; e.g. with mStartX 40 and cell 100, x
					// 275 gives column 2.
					currentX = (int) ((event.getX() - mStartX) / DataUtil.GRID_WIDTH);
					currentY = (int) ((event.getY() - mStartY) / DataUtil.GRID_WIDTH);
					if (isCamp) {
						// Tapping a face-up piece of the side to move selects it, replacing any
						// earlier selection.
						if (isShow[currentX][currentY]
								&& ((isRedRun
										&& mGridArray[currentX][currentY] >= 16 && mGridArray[currentX][currentY] <= 31) || (isBlackRun
										&& mGridArray[currentX][currentY] >= 0 && mGridArray[currentX][currentY] <= 15))) {
							isHaveSelected = true;
							selectedChess = mGridArray[currentX][currentY];
							selectedX = currentX;
							selectedY = currentY;
						} else if (isHaveSelected) {
							if (isRedRun) {
								// A move accepted by rule.canMove takes the target cell; it is
								// tried before the pairing check below.
								if (isShow[currentX][currentY]
										&& rule.canMove(mGridArray, selectedX,
												selectedY, currentX, currentY)) {
									runSong();
									changeRun();
									isHaveSelected = false;
									mGridArray[selectedX][selectedY] = -1;
									mGridArray[currentX][currentY] = selectedChess;
								} else if (selectedX == currentX) {
									if (Math.abs(selectedY - currentY) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											runSong();
											changeRun();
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
											runSong();
											changeRun();
										}
										isHaveSelected = false;
										selectedChess = -1;
									}
								}
							} else {
								// Black's turn follows the same steps as red's above.
								if (isShow[currentX][currentY]
										&& rule.canMove(mGridArray, selectedX,
												selectedY, currentX, currentY)) {
									runSong();
									changeRun();
									isHaveSelected = false;
									mGridArray[selectedX][selectedY] = -1;
									mGridArray[currentX][currentY] = selectedChess;
								} else if (selectedX == currentX) {
									if (Math.abs(selectedY - currentY) == 1) {
										if (isShow[currentX][currentY]
												&& Rule.isEqualsChess(
														mGridArray[selectedX][selectedY],
														mGridArray[currentX][currentY])) {
											mGridArray[selectedX][selectedY] = -1;
											mGridArray[currentX][currentY] = -1;
											changeRun();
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
											runSong();
										}
										isHaveSelected = false;
										selectedChess = -1;
									}
								}
							}
						}
					}
				}
				// Redraws even when no state changed here, so that a tapped face-down piece gets
				// revealed in onDraw.
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (event.getX() > mStartX
					&& event.getX() < mStartX + LAND_NUM
							* DataUtil.GRID_WIDTH
					&& event.getY() > mStartY
					&& event.getY() < mStartY + PORT_NUM * DataUtil.GRID_WIDTH) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Resets all turn, selection and side state and deals a new board; called from the
	 * constructors, from getHandle and from the result dialog.
	 */
	private void init() {
		rule = new Rule();
		gameState = DataUtil.GAME_PREPARE;
		isCamp = false;
		preChessNum = -1;
		actionNum = 0;
		currentX = -1;
		currentY = -1;
		isRedRun = false;
		isBlackRun = false;
		isHaveSelected = false;
		selectedChess = -1;
		selectedX = -1;
		selectedY = -1;
		initGrid();
		// Requests a redraw; unlike invalidate it may be called from a thread other than the UI
		// thread.
		postInvalidate();
	}

	/**
	 * Passes the turn and clears any selection; when neither side is set, the turn goes to red.
	 * The lamps show the side to move.
	 */
	public void changeRun() {
		isHaveSelected = false;
		if (isRedRun) {
			isRedRun = false;
			isBlackRun = true;
			MainActivity.blackLamp.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.lamp_true));
			MainActivity.redLamp.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.lamp_false));
		} else {
			isRedRun = true;
			isBlackRun = false;
			MainActivity.redLamp.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.lamp_true));
			MainActivity.blackLamp.setImageDrawable(mContext.getResources()
					.getDrawable(R.drawable.lamp_false));
		}
	}

	/**
	 * Fills the board with a random permutation of 0–31, drawing each cell and redrawing it when
	 * the value repeats an earlier cell, scanned in fill order; every cell starts face down.
	 */
	private void initGrid() {
		boolean isEquals = false;
		mGridArray = new int[LAND_NUM][PORT_NUM];
		Random random = new Random();
		isShow = new boolean[LAND_NUM][PORT_NUM];
		for (int i = 0; i < LAND_NUM; i++) {
			for (int j = 0; j < PORT_NUM; j++) {
				isShow[i][j] = false;
				isEquals = false;
				mGridArray[i][j] = random.nextInt(LAND_NUM * PORT_NUM);
				// On a duplicate, step back one cell so it is drawn again
				for (int k = 0; k <= i; k++) {
					if (!isEquals) {
						for (int t = 0; t < PORT_NUM; t++) {
							if (mGridArray[k][t] == mGridArray[i][j]) {
								// Skips the current cell and the rest of its column, which still
								// hold the new array's zeros and would falsely match a draw of 0.
								if (k == i && t >= j) {
									continue;
								} else {
									// Stepping back from row 0 moves to the previous column's last
									// row, so the loops' increments land on this same cell again.
									if (j == 0) {
										j = PORT_NUM - 1;
										i--;
									} else {
										j--;
									}
									isEquals = true;
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Both answers start a new game and turn the lamps off; only the title differs between
	 * results.
	 */
	public void resultDialog(String string) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(string + "\n" + "再来一局？");
		alertDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						init();
						NormalView.this.invalidate();
						MainActivity.redLamp.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.lamp_false));
						MainActivity.blackLamp.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.lamp_false));
					}
				});
		alertDialog.setNegativeButton("不了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						init();
						NormalView.this.invalidate();
						MainActivity.redLamp.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.lamp_false));
						MainActivity.blackLamp.setImageDrawable(mContext
								.getResources().getDrawable(
										R.drawable.lamp_false));
					}
				});
		alertDialog.create().show();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centres the board horizontally and sets it at the bottom with a fifth of a cell below;
		// e.g. w 480, h 1000, cell 100 give mStartX 40 and mStartY 180.
		mStartX = w / 2 - LAND_NUM * DataUtil.GRID_WIDTH / 2;
		mStartY = h - PORT_NUM * DataUtil.GRID_WIDTH - DataUtil.GRID_WIDTH / 5;
	}

	/**
	 * Plays the sides-decided sound from its start, only while WelcomeView's sound flag is on.
	 */
	private void campSong() {
		if (WelcomeView.isSondEffects) {
			if (campSong != null) {
				// A stopped player must be prepared again before start, so each call stops,
				// prepares and restarts the clip.
				campSong.stop();
			}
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

	/**
	 * Plays the sound for a reveal, move or removal in the same way as campSong.
	 */
	private void runSong() {
		if (WelcomeView.isSondEffects) {
			if (runSong != null) {
				runSong.stop();
			}
			try {
				runSong.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			runSong.start();
			runSong.setLooping(false);
		}
	}

	private void initSong() {
		// Both players are created once per view and reused by every play.
		runSong = MediaPlayer.create(mContext, R.raw.run_song);
		campSong = MediaPlayer.create(mContext, R.raw.camp_song);
	}

	// The players are released with the view, when its screen goes.
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		runSong.release();
		campSong.release();
	}

	/**
	 * Restart from the activity's menu: deals a new board and resets turn state.
	 */
	public void getHandle() {
		init();
	}
}
