package com.solnofen.halfchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays both boards through MainActivity as the menu starts it: taps on the view, and view.draw
 * to run onDraw as Android would. The deal is random, so a test lays out its own pieces; every
 * other cell is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private MainActivity activity;
	private View view;

	@Before
	public void setUp() {
		// Robolectric's MediaPlayer.create needs media info to give a player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		WelcomeView.isSondEffects = true;
	}

	private void start(int layout) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra("model", layout);
		activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		view = activity.findViewById(layout == R.layout.normal ? R.id.normal_view : R.id.crazy_view);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pieces given as {x, y, piece}, face down; every other cell empty. */
	private void lay(int[]... pieces) throws Exception {
		int[][] grid = new int[4][8];
		boolean[][] shown = new boolean[4][8];
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 8; y++) {
				grid[x][y] = -1;
				shown[x][y] = true;
			}
		}
		for (int[] p : pieces) {
			grid[p[0]][p[1]] = p[2];
			shown[p[0]][p[1]] = false;
		}
		field("mGridArray").set(null, grid);
		field("isShow").set(view, shown);
	}

	private Field field(String name) throws Exception {
		Field f = view.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private int[][] grid() throws Exception {
		return (int[][]) field("mGridArray").get(null);
	}

	private boolean shown(int x, int y) throws Exception {
		return ((boolean[][]) field("isShow").get(view))[x][y];
	}

	private boolean playing(String song) throws Exception {
		return ((MediaPlayer) field(song).get(view)).isPlaying();
	}

	/** Taps the cell, then draws the board once. */
	private void tap(int x, int y) {
		int g = DataUtil.GRID_WIDTH;
		float px = view.getWidth() / 2 - 2 * g + x * g + g / 2;
		float py = view.getHeight() - 8 * g - g / 5 + y * g + g / 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
		draw();
	}

	/** Runs onDraw, as Android does after invalidate. */
	private void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void taps(int[]... cells) {
		for (int[] c : cells) {
			tap(c[0], c[1]);
		}
	}

	private static boolean lit(ImageView lamp) {
		return shadowOf(lamp.getDrawable()).getCreatedFromResId() == R.drawable.lamp_true;
	}

	/** A fresh deal: all 32 pieces, face down. */
	private void assertNewDeal() throws Exception {
		Set<Integer> pieces = new HashSet<>();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 8; y++) {
				pieces.add(grid()[x][y]);
				assertFalse(shown(x, y));
			}
		}
		assertEquals(32, pieces.size());
		assertTrue(pieces.contains(0) && pieces.contains(31));
		assertFalse(lit(MainActivity.redLamp) || lit(MainActivity.blackLamp));
	}

	/** The result dialog shows the outcome, and the given answer deals a new board. */
	private void answerResult(String outcome, int button) throws Exception {
		AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(outcome + "\n再来一局？", shadowOf(result).getTitle().toString());
		result.getButton(button).performClick();
		idle();
		assertNewDeal();
	}

	@Test
	public void normalGamePlaysToAWin() throws Exception {
		start(R.layout.normal);
		assertNewDeal();
		// Red chariot, then black soldier: the camps split and red moves first.
		lay(new int[] { 0, 0, 23 }, new int[] { 1, 0, 11 });
		tap(0, 0);
		assertTrue(shown(0, 0));
		assertTrue(playing("runSong"));
		tap(1, 0);
		assertEquals("阵营已分出，先手为红方", ShadowToast.getTextOfLatestToast());
		assertTrue(playing("campSong"));
		assertTrue(lit(MainActivity.redLamp));
		assertFalse(lit(MainActivity.blackLamp));
		// The chariot takes the soldier; black has nothing left.
		taps(new int[] { 0, 0 }, new int[] { 1, 0 });
		assertEquals(-1, grid()[0][0]);
		assertEquals(23, grid()[1][0]);
		assertTrue(lit(MainActivity.blackLamp));
		answerResult("红方胜利，恭喜！", AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void dealPutsTheBlackGeneralInAnyRow() throws Exception {
		for (int layout : new int[] { R.layout.normal, R.layout.crazy }) {
			start(layout);
			Set<Integer> rows = new HashSet<>();
			for (int deal = 0; deal < 30; deal++) {
				((MainActivity.ViewHandle) view).getHandle();
				for (int x = 0; x < 4; x++) {
					for (int y = 0; y < 8; y++) {
						if (grid()[x][y] == 0) {
							rows.add(y);
						}
					}
				}
			}
			assertTrue(rows.size() > 1);
		}
	}

	@Test
	public void normalSelectionEndsWithTheTurn() throws Exception {
		start(R.layout.normal);
		lay(new int[] { 0, 0, 23 }, new int[] { 0, 1, 11 }, new int[] { 3, 7, 5 });
		taps(new int[] { 0, 0 }, new int[] { 0, 1 });
		// Red selects its chariot, then reveals a piece instead of moving.
		taps(new int[] { 0, 0 }, new int[] { 3, 7 });
		assertTrue(lit(MainActivity.blackLamp));
		// Black's tap on the empty cell beside the chariot moves nothing of red's.
		tap(1, 0);
		assertEquals(23, grid()[0][0]);
		assertEquals(-1, grid()[1][0]);
		// Black moves its soldier one step to an empty cell, and the turn passes.
		taps(new int[] { 0, 1 }, new int[] { 1, 1 });
		assertEquals(11, grid()[1][1]);
		assertEquals(-1, grid()[0][1]);
		assertTrue(lit(MainActivity.redLamp));
	}

	@Test
	public void equalRanksRemoveEachOtherAndEmptyBoardIsADraw() throws Exception {
		start(R.layout.normal);
		lay(new int[] { 0, 0, 16 }, new int[] { 1, 0, 0 });
		taps(new int[] { 0, 0 }, new int[] { 1, 0 }, new int[] { 0, 0 }, new int[] { 1, 0 });
		assertEquals(-1, grid()[0][0]);
		assertEquals(-1, grid()[1][0]);
		answerResult("不分上下啊！", AlertDialog.BUTTON_NEGATIVE);
	}

	@Test
	public void crazyCaptureChainsUntilAnotherTap() throws Exception {
		start(R.layout.crazy);
		lay(new int[] { 0, 0, 23 }, new int[] { 0, 1, 11 }, new int[] { 0, 2, 12 },
				new int[] { 0, 3, 13 }, new int[] { 2, 5, 14 });
		// Camps split with red first; red then black reveal one more each.
		taps(new int[] { 0, 0 }, new int[] { 0, 1 }, new int[] { 0, 2 }, new int[] { 0, 3 });
		taps(new int[] { 0, 0 }, new int[] { 0, 1 });
		assertEquals(23, grid()[0][1]);
		assertTrue(lit(MainActivity.redLamp));
		// In the chain a face-down piece can't be opened, and the tap changes nothing.
		tap(2, 5);
		draw();
		assertFalse(shown(2, 5));
		assertTrue(lit(MainActivity.redLamp));
		tap(0, 2);
		assertEquals(23, grid()[0][2]);
		assertEquals(-1, grid()[0][1]);
		assertTrue(lit(MainActivity.redLamp));
		// A tap on anything but a capturable piece passes the turn.
		tap(2, 0);
		assertEquals(13, grid()[0][3]);
		assertTrue(lit(MainActivity.blackLamp));
		assertFalse(lit(MainActivity.redLamp));
	}

	@Test
	public void crazyPieceNoLongerBesideTheCapturerIsNoChainTarget() throws Exception {
		start(R.layout.crazy);
		lay(new int[] { 1, 0, 16 }, new int[] { 1, 1, 1 }, new int[] { 1, 2, 3 },
				new int[] { 2, 1, 5 }, new int[] { 1, 3, 7 }, new int[] { 3, 7, 11 });
		taps(new int[] { 1, 0 }, new int[] { 1, 1 }, new int[] { 1, 2 }, new int[] { 2, 1 },
				new int[] { 1, 3 }, new int[] { 3, 7 });
		// The red general takes (1,1) with (1,2) and (2,1) beside it, then takes (1,2).
		taps(new int[] { 1, 0 }, new int[] { 1, 1 }, new int[] { 1, 2 });
		assertEquals(16, grid()[1][2]);
		assertTrue(lit(MainActivity.redLamp));
		// (2,1) is no longer beside the general: the tap passes the turn.
		tap(2, 1);
		assertEquals(5, grid()[2][1]);
		assertTrue(lit(MainActivity.blackLamp));
		tap(1, 3);
		assertEquals(7, grid()[1][3]);
	}

	private Menu menu() {
		activity.openOptionsMenu();
		idle();
		return shadowOf(activity).getOptionsMenu();
	}

	private void select(int item) {
		menu().performIdentifierAction(item, 0);
		idle();
	}

	@Test
	public void restartDealsANewBoardInBothModes() throws Exception {
		for (int layout : new int[] { R.layout.normal, R.layout.crazy }) {
			start(layout);
			lay(new int[] { 0, 0, 23 }, new int[] { 1, 0, 11 });
			taps(new int[] { 0, 0 }, new int[] { 1, 0 });
			assertTrue(lit(MainActivity.redLamp));
			select(1);
			assertNewDeal();
		}
	}

	@Test
	public void soundItemSilencesTheGame() throws Exception {
		start(R.layout.normal);
		lay(new int[] { 0, 0, 23 }, new int[] { 1, 0, 11 });
		select(2);
		assertFalse(WelcomeView.isSondEffects);
		assertEquals(R.drawable.sound_false, shadowOf(menu().findItem(2).getIcon()).getCreatedFromResId());
		tap(0, 0);
		assertTrue(shown(0, 0));
		assertFalse(playing("runSong"));
		select(2);
		assertEquals(R.drawable.sound_true, shadowOf(menu().findItem(2).getIcon()).getCreatedFromResId());
		tap(1, 0);
		assertTrue(playing("runSong"));
	}

	@Test
	public void exitItemAsksFirst() {
		start(R.layout.normal);
		select(3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		select(3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
