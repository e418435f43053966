/*
 * Drives the welcome menu under Robolectric from launch through its settings popup, help screen,
 * game entry and exit dialog, checking what each action starts or changes. Each test starts from
 * launch, which resets the static sound flags that WelcomeView, NormalView and CrazyView each
 * hold, and then builds and sets up the activity. The click and drag helpers drain the main looper
 * after acting, so posted work such as started activities, popup changes and dialog results is
 * visible before a test asserts on it. The settings tests depend on call order: open the popup,
 * change its controls, then drag or press back to decide whether the changes take effect.
 */
package com.solnofen.halfchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The welcome menu, from WelcomeView as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeViewTest {
	/**
	 * Kept beside the activity so a test can later drive pause, stop and destroy on the same
	 * instance.
	 */
	private ActivityController<WelcomeView> controller;
	private WelcomeView activity;

	@Before
	public void launch() {
		// MediaPlayer.create returns a player under Robolectric only when media info is provided;
		// here every source gets a 100 ms duration.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// These flags are static and outlive a test, so all three are set back to true to give
		// each test the same starting sound state.
		WelcomeView.isSondEffects = true;
		NormalView.isSondEffects = true;
		CrazyView.isSondEffects = true;
		controller = Robolectric.buildActivity(WelcomeView.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** A finger's drag on the popup, from y to toY, as Android delivers it. */
	private static void drag(PopupWindow popup, float y, float toY) {
		// The gesture goes to the top of the popup's view hierarchy, as a window would deliver it,
		// rather than to the content view alone.
		View root = popup.getContentView().getRootView();
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The events are 50 ms apart and x stays at 10, so only the vertical distance changes; y
		// grows downward, so 100 to 200 is a downward drag.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, toY, 0));
		idle();
	}

	@Test
	public void launchShowsTheOptionMenu() {
		for (int id : new int[] { R.id.option_enter, R.id.option_set, R.id.option_help, R.id.option_exit }) {
			assertTrue(activity.findViewById(id).isShown());
		}
		assertTrue(activity.findViewById(R.id.option_thread).getAnimation() instanceof RotateAnimation);
	}

	@Test
	public void upwardDragCommitsTheSettingsAndDownwardDoesNot() {
		click(R.id.option_set);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View setting = popup.getContentView();
		assertTrue(((RadioButton) setting.findViewById(R.id.model_normal)).isChecked());
		assertTrue(((CheckBox) setting.findViewById(R.id.sond_effects)).isChecked());
		((RadioButton) setting.findViewById(R.id.model_crazy)).setChecked(true);
		((CheckBox) setting.findViewById(R.id.sond_effects)).setChecked(false);

		// A downward drag keeps the popup open and leaves the crazy choice and the unchecked sound
		// box uncommitted, so enter still asks for the normal layout.
		drag(popup, 100, 200);
		assertTrue(popup.isShowing());
		assertTrue(WelcomeView.isSondEffects);
		click(R.id.option_enter);
		assertEquals(R.layout.normal, shadowOf(activity).getNextStartedActivity().getIntExtra("model", 0));

		// Dragging up from 200 to 100 commits: the popup closes, all three sound flags turn off,
		// and enter now asks for the crazy layout.
		drag(popup, 200, 100);
		assertFalse(popup.isShowing());
		assertFalse(WelcomeView.isSondEffects || NormalView.isSondEffects || CrazyView.isSondEffects);
		click(R.id.option_enter);
		assertEquals(R.layout.crazy, shadowOf(activity).getNextStartedActivity().getIntExtra("model", 0));
	}

	/** The arrow thread of the popup last opened ends soon after the popup goes. */
	private void assertArrowsStop() throws InterruptedException {
		// The thread is read by field name; join waits at most 3 seconds so a thread that never
		// ends fails the test instead of hanging it.
		Thread upThread = ReflectionHelpers.getField(activity, "upThread");
		upThread.join(3000);
		assertFalse(upThread.isAlive());
	}

	@Test
	public void backKeyClosesTheSettingsWithoutCommittingThem() throws InterruptedException {
		click(R.id.option_set);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		((RadioButton) popup.getContentView().findViewById(R.id.model_crazy)).setChecked(true);
		View root = popup.getContentView().getRootView();
		// A full down and up pair is sent, matching how a back press arrives.
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertFalse(popup.isShowing());
		assertArrowsStop();

		click(R.id.option_set);
		popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		// The reopened popup is back on normal, which shows the crazy choice made before the back
		// press was dropped.
		assertTrue(((RadioButton) popup.getContentView().findViewById(R.id.model_normal)).isChecked());
		drag(popup, 200, 100);
		click(R.id.option_enter);
		assertEquals(R.layout.normal, shadowOf(activity).getNextStartedActivity().getIntExtra("model", 0));

		click(R.id.option_set);
		// The popup is left open while the activity is torn down, to check that its arrow thread
		// also ends on destroy.
		controller.pause().stop().destroy();
		assertArrowsStop();
	}

	@Test
	public void enterStartsAGame() {
		click(R.id.option_enter);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		assertTrue(game.findViewById(R.id.normal_view) instanceof NormalView);
		// Robolectric's 320 x 470 screen sizes cells by height.
		assertEquals(47, DataUtil.GRID_WIDTH);
		assertEquals(37, DataUtil.CHESS_WIDTH);
		View board = game.findViewById(R.id.normal_view);
		// The board must hold 8 rows plus a fifth of a cell; with 47 px cells that is 376 + 9 =
		// 385 px.
		assertTrue(board.getHeight() >= 8 * DataUtil.GRID_WIDTH + DataUtil.GRID_WIDTH / 5);
		assertEquals(R.drawable.lamp_false, shadowOf(MainActivity.redLamp.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.lamp_false, shadowOf(MainActivity.blackLamp.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void helpShowsTheRulesAndGoesBack() {
		click(R.id.option_help);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		assertTrue(help.findViewById(R.id.help_back).isShown());
		help.findViewById(R.id.help_back).performClick();
		// The back button finishes the help activity and does not start one of its own.
		assertTrue(help.isFinishing());
	}

	@Test
	public void exitAsksFirst() {
		click(R.id.option_exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要退出？", shadowOf(dialog).getTitle().toString());
		// The negative answer only closes the dialog, while the positive answer below finishes the
		// activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		click(R.id.option_exit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}
}
