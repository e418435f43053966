/*
 * Runs the start screen: it shows a welcome layout, then switches to an option menu whose buttons
 * start the game in the chosen mode, open a full-screen settings popup, ask before finishing, or
 * open help. All view changes run on mHandler. Message 1 builds the menu, and messages 5 to 10 are
 * frames of an arrow hint that a background thread posts while the settings popup is open. Popup
 * choices stay pending until an upward drag commits them to model and the static sound flags and
 * dismisses the popup.
 */
package com.solnofen.halfchess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

public class WelcomeView extends Activity
{
	private ImageButton enterButton;
	private ImageButton setButton;
	private ImageButton exitButton;
	private ImageButton helpButton;
	private RadioButton normalRadio;
	private RadioButton crazyRadio;
	private RadioGroup radioGroup;
	private ImageView threadImage;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;

	private View view;
	private Thread upThread;

	private CheckBox sondEffectsCheck;

	/**
	 * model is the mode the enter button sends; modelNotConfirm holds the radio choice while the
	 * popup is open and is copied into model only by the upward drag.
	 */
	private final int CRAZY_MODEL = 2;
	private final int NORMAL_MODEL = 1;
	private int model = NORMAL_MODEL;
	private int modelNotConfirm = NORMAL_MODEL;
	/**
	 * Loop condition of the arrow thread, read once per cycle; without an interrupt, clearing it
	 * lets the current cycle of up to 1800 ms finish posting frames.
	 */
	private boolean isArrowRun = true;
	/**
	 * Static, so the sound choice outlives this activity instance and sets the checkbox each time
	 * the popup opens.
	 */
	public static boolean isSondEffects = true;

	private float downY,upY;									//定义在箭头向上动时，向上划动的距离，防止箭头向下划动就能关闭静默窗口

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_view);
		// Posting message 1 instead of running its code here defers the switch to option_item
		// until after onCreate returns; it is sent with no delay.
		mHandler.obtainMessage(1).sendToTarget();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the arrow thread of a settings popup that is still open.
		isArrowRun = false;
	}
	
	/**
	 * Made as a field initializer on the UI thread, so the arrow thread posts frames here and the
	 * image views are changed only on the UI thread.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 1:				//进入欢迎界面
					setContentView(R.layout.option_item);
					enterButton = (ImageButton) findViewById(R.id.option_enter);
					setButton = (ImageButton) findViewById(R.id.option_set);
					exitButton = (ImageButton) findViewById(R.id.option_exit);
					helpButton = (ImageButton) findViewById(R.id.option_help);
					threadImage = (ImageView) findViewById(R.id.option_thread);
					// The linear interpolator keeps the rotation at a steady speed instead of
					// easing in and out.
					Animation anim = AnimationUtils.loadAnimation(WelcomeView.this, R.anim.rotate);
					LinearInterpolator lin = new LinearInterpolator();
					anim.setInterpolator(lin);
					threadImage.startAnimation(anim);

					enterButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Intent intent = new Intent(WelcomeView.this, MainActivity.class);
							// Sends the layout resource id of the chosen mode as the "model"
							// extra; model only ever holds one of the two constants, so one branch
							// always runs.
							if (model == NORMAL_MODEL)
							{
								intent.putExtra("model", R.layout.normal);
							}
							else if (model == CRAZY_MODEL)
							{
								intent.putExtra("model", R.layout.crazy);
							}
							startActivity(intent);
						}
					});
					setButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							// Each tap inflates a new setting view and popup and rebinds the
							// image, radio and checkbox fields to it, so those fields refer to the
							// latest popup.
							view = View.inflate(WelcomeView.this, R.layout.setting, null);
							final PopupWindow popup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							popup.setAnimationStyle(R.style.PopupWindow);
							popup.showAtLocation((View) findViewById(R.id.option_item), Gravity.CENTER, 0, 0);
							popup.setFocusable(true);
							popup.update();

							// Reset before the new thread starts; a flag left false by an earlier
							// dismiss would otherwise end the new thread at once.
							isArrowRun = true;
							imageView1 = (ImageView)view.findViewById(R.id.circle1);
							imageView2 = (ImageView)view.findViewById(R.id.circle2);
							imageView3 = (ImageView)view.findViewById(R.id.circle3);
							// Each cycle posts frames 5 to 10 at 200 ms steps and holds the last
							// one for 800 ms, 1800 ms in all. An interrupt cuts the current sleep,
							// and the loop then rechecks isArrowRun.
							upThread = new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									while (isArrowRun)
									{
										try
										{
											mHandler.obtainMessage(5).sendToTarget();
											Thread.sleep(200);
											mHandler.obtainMessage(6).sendToTarget();
											Thread.sleep(200);
											mHandler.obtainMessage(7).sendToTarget();
											Thread.sleep(200);
											mHandler.obtainMessage(8).sendToTarget();
											Thread.sleep(200);
											mHandler.obtainMessage(9).sendToTarget();
											Thread.sleep(200);
											mHandler.obtainMessage(10).sendToTarget();
											Thread.sleep(800);
										} 
										catch (InterruptedException e)
										{
											e.printStackTrace();
										}
									}
								}
							});
							upThread.start();
							// However the popup goes (the upward drag or the back key), its arrow
							// thread ends with it.
							popup.setOnDismissListener(new OnDismissListener()
							{
								@Override
								public void onDismiss()
								{
									isArrowRun = false;
									upThread.interrupt();
								}
							});
							view.setFocusable(true);
							view.setOnTouchListener(new OnTouchListener() 
							{																				//实现触摸之后箭形向上	弹回去
								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									boolean handled = false;
									switch (event.getAction())
									{
										case MotionEvent.ACTION_DOWN:
											downY = event.getY();
											break;
										case MotionEvent.ACTION_MOVE:
											handled = true;
											upY = event.getY();
											// Y grows downward, so a negative difference is upward
											// travel: down at 400 and a move to 340 gives -60 and
											// commits, while a move to 380 gives -20 and does
											// nothing.
											if (upY - downY < -50)
											{
												isArrowRun = false;
												upThread.interrupt();
												// The sound choice is copied into the static flags;
												// the two game views play by isSondEffects.
												if (sondEffectsCheck.isChecked())
												{
													isSondEffects = true;
													NormalView.isSondEffects = true;
													CrazyView.isSondEffects = true;
												}
												else
												{
													isSondEffects = false;
													NormalView.isSondEffects = false;
													CrazyView.isSondEffects = false;
												}

												// Commits the pending radio choice, so the next
												// enter tap starts that mode.
												model = modelNotConfirm;
												popup.dismiss();
											}
										case MotionEvent.ACTION_UP:
									}
									return handled;
								}
							});
							
							normalRadio = (RadioButton) view.findViewById(R.id.model_normal);
							crazyRadio = (RadioButton) view.findViewById(R.id.model_crazy);
							radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
							sondEffectsCheck = (CheckBox)view.findViewById(R.id.sond_effects);
							// The controls are set from the committed state before the listener is
							// attached, so this setChecked does not touch modelNotConfirm; it starts
							// from the committed mode too, dropping a choice left by a popup closed
							// without the drag.
							modelNotConfirm = model;
							if (isSondEffects)
							{
								sondEffectsCheck.setChecked(true);
							}
							else
							{
								sondEffectsCheck.setChecked(false);
							}
							if (model == NORMAL_MODEL)
							{
								normalRadio.setChecked(true);
							}
							else if (model == CRAZY_MODEL)
							{
								crazyRadio.setChecked(true);
							}
							radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() 
							{
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId)
								{
									// Reads the two buttons' states instead of checkedId; if
									// neither is checked, modelNotConfirm keeps its value.
									if (normalRadio.isChecked())
									{
										modelNotConfirm = NORMAL_MODEL;
									}
									else if (crazyRadio.isChecked())
									{
										modelNotConfirm = CRAZY_MODEL;
									}
								}
							});
						}
					});
					exitButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v)
						{
							// Confirming finishes only this activity; cancelling just closes the
							// dialog.
							new AlertDialog.Builder(WelcomeView.this)
								.setTitle("是否要退出？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										WelcomeView.this.finish();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() 
								{
									@Override
									public void onClick(DialogInterface dialog, int which) 
									{
										dialog.dismiss();
									}
								}).create().show();
						}
					});
					helpButton.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							Intent intent = new Intent(WelcomeView.this, HelpActivity.class);
							startActivity(intent);
						}
					});
					break;
				// Frames 5 to 10 step the two circle images and the arrow image through one cycle.
				// They rely on imageView1 to 3, which the settings tap binds before it starts the
				// thread that posts them.
				case 5:
					imageView1.setImageResource(R.drawable.circle3);
					imageView2.setImageResource(R.drawable.circle1);
					imageView3.setImageResource(R.drawable.arrow1);
					break;
				case 6:
					imageView1.setImageResource(R.drawable.circle2);
					imageView2.setImageResource(R.drawable.circle3);
					imageView3.setImageResource(R.drawable.arrow1);
					break;
				case 7:
					imageView1.setImageResource(R.drawable.circle1);
					imageView2.setImageResource(R.drawable.circle2);
					imageView3.setImageResource(R.drawable.arrow3);
					break;
				case 8:
					imageView1.setImageResource(R.drawable.circle1);
					imageView2.setImageResource(R.drawable.circle1);
					imageView3.setImageResource(R.drawable.arrow3);
					break;
				case 9:
					imageView1.setImageResource(R.drawable.circle1);
					imageView2.setImageResource(R.drawable.circle1);
					imageView3.setImageResource(R.drawable.arrow2);
					break;
				// Frame 10 is the image held for 800 ms before the cycle starts again at frame 5.
				case 10:
					imageView1.setImageResource(R.drawable.circle1);
					imageView2.setImageResource(R.drawable.circle1);
					imageView3.setImageResource(R.drawable.arrow1);
					break;
			}
		}
	};
}
