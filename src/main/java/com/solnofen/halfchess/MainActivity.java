/*
 * Sets up the game screen: it measures the display into DataUtil, inflates the board layout chosen
 * by the "model" extra, and publishes the two turn lamps in static fields that the board view
 * switches on and off. The options menu restarts whichever board the layout holds through
 * ViewHandle, toggles the sound flag in WelcomeView that the views read before playing, and asks
 * before leaving.
 */
package com.solnofen.halfchess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import net.youmi.android.AdManager;

public class MainActivity extends Activity {
	private int model;
	private ViewHandle normalViewHandle, crazyViewHandle;
	/**
	 * Static so the board view can light the lamp of the side to move; they hold this activity's
	 * views once onCreate has run.
	 */
	public static ImageView redLamp, blackLamp;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before setContentView so DataUtil's cell size is set before the board view is laid
		// out and drawn.
		init();
		AdManager.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET", 10,
				false);
		// The extra holds a layout resource id; without it the normal board is shown.
		model = this.getIntent().getIntExtra("model", R.layout.normal);
		setContentView(model);
		redLamp = (ImageView) findViewById(R.id.red_lamp);
		blackLamp = (ImageView) findViewById(R.id.black_lamp);
		redLamp.setImageDrawable(getResources()
				.getDrawable(R.drawable.lamp_false));
		blackLamp.setImageDrawable(getResources().getDrawable(
				R.drawable.lamp_false));
	}

	/**
	 * Lets the menu restart either board kind; the view found by id is cast to this type, so each
	 * board view must implement it.
	 */
	interface ViewHandle {
		public void getHandle();
	}

	public void init() {
		WindowManager manager = getWindowManager();
		DataUtil.SCREEN_HEIGHT = manager.getDefaultDisplay().getHeight();
		DataUtil.SCREEN_WIDTH = manager.getDefaultDisplay().getWidth();
		DataUtil.setGridChessSize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.FIRST, 1, 1, "重新开始");
		if (WelcomeView.isSondEffects) {
			menu.add(Menu.FIRST, 2, 2, "音 效").setIcon(R.drawable.sound_true);
		} else {
			menu.add(Menu.FIRST, 2, 2, "音 效").setIcon(R.drawable.sound_false);
		}
		menu.add(Menu.FIRST, 3, 3, "退 出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case 1:
			if (model == R.layout.normal) {
				normalViewHandle = (ViewHandle) findViewById(R.id.normal_view);
				normalViewHandle.getHandle();
			} else if (model == R.layout.crazy) {
				crazyViewHandle = (ViewHandle) findViewById(R.id.crazy_view);
				crazyViewHandle.getHandle();
			}
			// Both lamps go dark after a restart, since no side moves until the sides are decided
			// again.
			redLamp.setImageDrawable(getResources().getDrawable(
					R.drawable.lamp_false));
			blackLamp.setImageDrawable(getResources().getDrawable(
					R.drawable.lamp_false));
			break;
		case 2:
			if (WelcomeView.isSondEffects) {
				// The icon is switched here so the item shows the flag's new state.
				menuItem.setIcon(R.drawable.sound_false);
				WelcomeView.isSondEffects = false;
			} else {
				menuItem.setIcon(R.drawable.sound_true);
				WelcomeView.isSondEffects = true;
			}
			break;
		case 3:
			new AlertDialog.Builder(this)
					.setTitle("是否要退出？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the user to the home screen, then ends the whole
									// process rather than only this activity.
									Intent home = new Intent(
											Intent.ACTION_MAIN);
									home.addCategory(Intent.CATEGORY_HOME);
									home
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(home);
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
