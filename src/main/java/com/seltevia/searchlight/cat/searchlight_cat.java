/*
 * Runs a full-screen flashlight with two modes. Page 1 is a lamp that one button toggles, with an
 * elapsed-time display. Page -1 is a disco mode that polls the microphone and flashes the light
 * and screen whenever the sound level passes a threshold. Switching modes flips the container with
 * a two-stage 3D rotation whose second half swaps the visible layout. The torch is driven by one
 * of five control methods chosen by controlMethod, all reading the shared mIsFlashlightOn flag,
 * while preferences hold the chosen skin, background, sounds, method and dialog flags; the single
 * MediaRecorder is configured in onCreate, prepared in onStart and started by changeMode or
 * onResume.
 */
package com.seltevia.searchlight.cat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IHardwareService;
import android.os.ServiceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Also acts as the CustomMenu listener: MenuItemSelectedEvent receives the ids that loadMenuItems
 * assigns.
 */
public class searchlight_cat extends Activity implements CustomMenu.OnMenuItemSelectedListener {

	/**
	 * Ids given to the four custom menu items in loadMenuItems and matched in
	 * MenuItemSelectedEvent.
	 */
	public static final int MENU_ITEM_1 = 1;
	public static final int MENU_ITEM_2 = 2;
	public static final int MENU_ITEM_3 = 3;
	public static final int MENU_ITEM_4 = 4;

	/**
	 * Last battery level and scale from ACTION_BATTERY_CHANGED; when an extra is absent the level
	 * falls back to 0 and the scale to 100.
	 */
	private int BTY_Level; 
	private int BTY_Scale;

	private CustomMenu mMenu;
	Facebook facebook = new Facebook("");

	private Camera mCamera;
	/**
	 * Desired torch state. Callers set it before calling toggleFlashLight, which reads this field
	 * instead of taking a parameter.
	 */
	private boolean mIsFlashlightOn = false;
	/**
	 * Main-thread handler that runs recorderTimer, updateTimer and modeDelayTimer.
	 */
	private Handler handler = new Handler();
	/**
	 * svc and setFlashlightEnabled are filled by reflection at the end of onCreate; both stay null
	 * if that lookup fails.
	 */
	private Object svc = null;
	private Method setFlashlightEnabled = null;
	/**
	 * Hidden hardware-service binder used by control method 1.
	 */
	private IHardwareService hardwareService;

	/**
	 * mp plays the startup sound; on_play and off_play play the button sounds and are rebuilt in
	 * onStart and onResume.
	 */
	public MediaPlayer mp, on_play, off_play;
	private boolean isStartupSound, isButtonSound;

	public String strEmailBody;
	public String[] strEmailReciver;
	public String strEmailSubject;

	/**
	 * Prefix for the cache-dir temp file the recorder writes to; onDestroy deletes that file.
	 */
	private String strTempFile_1 = "FlashLightTempRecord_1_";
	private String strTempFile_2 = "FlashLightTempRecord_2_";
	private File mf;
	private ImageView im;
	private Animation myAnimation, myAnimation_out;

	private GridView gv;
	private Toast mToast;
	private SlidingDrawer sd;
	/**
	 * 1 while in lamp mode, -1 while in disco mode; the timers, lifecycle methods and click
	 * handlers branch on it.
	 */
	private int page = 1;

	/**
	 * Amplitude threshold for disco flashes; the sensitivity dialog stores 10000 minus the slider
	 * value here.
	 */
	private int sens_volume = 8000;
	private SeekBar db_SB;

	private TextView time;
	/**
	 * Time the light was last switched on, in milliseconds; updateTimer measures from it.
	 */
	private Long startTime; 

	/**
	 * Index of the flashlight control method, 0 to 4, persisted under pref_method.
	 */
	private int controlMethod = 0;
	private SharedPreferences settings;

	private Button searchlight_button, right_BT, left_BT, Uright_BT, Uleft_BT, left2_BT, right2_BT;
	private ImageView bglight, mode_IV, mic_IV, mic_bg_IV, speaker_right_IV, speaker_left_IV;
	private RelativeLayout disco_mode_RL;
	private RelativeLayout flashlight_mode_RL;
	private ViewGroup mContainer;
	private RotateAnimation anim_02, anim_03, anim_04, anim_05;
	private ImageView circle_01_IV, circle_02_IV, circle_03_IV, circle_04_IV, circle_05_IV;
	private RelativeLayout layout1, background;
	private Bitmap bm;
	private MediaRecorder mr;
	/**
	 * Grid positions that are unlocked, as strings parsed to integers in the grid click handler.
	 */
	private String[] unlock_s;
	/**
	 * Choice highlighted in the control-method dialog; it is applied only when OK is pressed.
	 */
	private int method_select;
	/**
	 * True while the lock activity is open, so onPause keeps the camera, and with it the light, in
	 * place.
	 */
	private boolean isScreenLock = false;

	private CheckBox change_method_info_CB, disco_mode_info_CB, startup_sound_CB,button_sound_CB;

	/**
	 * Grid thumbnails in pairs: even positions are button skins, odd positions backgrounds, so
	 * positions 6 and 7 both belong to set 3. The order must match items.
	 */
	private int[] icons={R.drawable.button_01,R.drawable.bg_01,R.drawable.button_02,R.drawable.bg_02,R.drawable.button_03,R.drawable.bg_03,
			R.drawable.button_04,R.drawable.bg_04,R.drawable.button_05,R.drawable.bg_05,R.drawable.button_06,R.drawable.bg_06,
			R.drawable.button_07,R.drawable.bg_07,R.drawable.button_08,R.drawable.bg_08,R.drawable.button_09,R.drawable.bg_09,
			R.drawable.button_10,R.drawable.bg_10};

	/**
	 * Indexed by the stored button type, 0 to 9, which the grid writes as position/2.
	 */
	private int[] button_off_img = {R.drawable.b1_off_bt,R.drawable.b2_off_bt,R.drawable.b3_off_bt,R.drawable.b4_off_bt,
			R.drawable.b5_off_bt,R.drawable.b6_off_bt,R.drawable.b7_off_bt,R.drawable.b8_off_bt,
			R.drawable.b9_off_bt,R.drawable.b10_off_bt};

	private int[] button_on_img = {R.drawable.b1_on_bt,R.drawable.b2_on_bt,R.drawable.b3_on_bt,R.drawable.b4_on_bt,
			R.drawable.b5_on_bt,R.drawable.b6_on_bt,R.drawable.b7_on_bt,R.drawable.b8_on_bt,
			R.drawable.b9_on_bt,R.drawable.b10_on_bt};

	/**
	 * Lit-screen overlay for each button type, shown through bglight while the light is on.
	 */
	private int[] light_img = {R.drawable.b1_4,R.drawable.b2_4,R.drawable.b3_4,R.drawable.b4_4,
			R.drawable.b5_4,R.drawable.b6_4,R.drawable.b7_4,R.drawable.b8_4,
			R.drawable.b9_4,R.drawable.b10_4};

	/**
	 * Button sounds by button type; every entry points to the same raw resource.
	 */
	private int[] sound_on = {R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,
			R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou};

	private int[] sound_off = {R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou,
			R.raw.bou,R.raw.bou,R.raw.bou,R.raw.bou};

	/**
	 * Full-screen backgrounds indexed by the stored background type, 0 to 9.
	 */
	private int[] bg_img = {R.drawable.bg1,R.drawable.bg2,R.drawable.bg3,R.drawable.bg4,
			R.drawable.bg5,R.drawable.bg6,R.drawable.bg7,R.drawable.bg8,
			R.drawable.bg9,R.drawable.bg10};

	/**
	 * Grid labels parallel to icons: a skin name at each even index, followed by "background" at
	 * the next odd index.
	 */
	private String[] items = {
			"Boni cherry","background",
			"Boni orange","background",
			"Boni yellow","background",
			"Becky ocean","background",
			"Becky grass","background",
			"Carry sky","background",
			"Enid Blue","background",
			"Enid orange","background",
			"Enid grape","background",
			"Robby sky","background"			
	};

	/**
	 * Posted 2 seconds after entering disco mode; it switches the mode icon only if the user is
	 * still on page -1.
	 */
	private Runnable modeDelayTimer = new Runnable(){
		public void run() {
			if(page == -1)
				mode_IV.setBackgroundResource(R.drawable.searchlight_discomode_on);
			// Drops any further queued copies of this runnable.
			handler.removeCallbacks(modeDelayTimer);
		}
	};

	// In disco mode, flashes the light whenever the microphone level exceeds the sensitivity
	private Runnable recorderTimer = new Runnable(){
		// Reposts with zero delay, so it loops as fast as the message queue allows until page
		// returns to 1.
		public void run(){
			try{
				// getMaxAmplitude returns the peak since the previous call, so each pass sees only
				// the sound since the last pass. Example: with sens_volume 8000, a reading of 9000
				// lights the torch and whitens the screen, while 5000 turns both off.
				int volume = mr.getMaxAmplitude();
				if(volume >sens_volume)
				{
					mIsFlashlightOn = true;
					toggleFlashLight();
					background.setBackgroundResource(R.drawable.white);
				}
				else
				{
					mIsFlashlightOn = false;
					toggleFlashLight();
					background.setBackgroundResource(R.drawable.black);
				}

				// Once right2_BT sets page back to 1, the next pass skips the repost; right2_BT
				// also removes any queued pass.
				if(page != 1)
					handler.postDelayed(recorderTimer, 0);
			}catch(NullPointerException e){
				Log.e("Null Pointer Exception", "recorderTimer");
			}
		}
	};

	/**
	 * Redraws the elapsed time once a second while the lamp is on. Example: 125000 ms gives 2
	 * minutes and 5 seconds, shown as "02 : 05".
	 */
	private Runnable updateTimer = new Runnable(){
		public void run(){
			Long spentTime = System.currentTimeMillis() - startTime;
			Long minius=(spentTime/1000)/60;
			Long seconds=(spentTime/1000)%60;
			String show_seconds, show_minius;
			// Pads single digits to two places; minutes above 99 simply grow wider.
			if(seconds<10)
				show_seconds = "0"+seconds.toString();
			else
				show_seconds = seconds.toString();
			if(minius<10)
				show_minius = "0"+minius.toString();
			else 
				show_minius = minius.toString();
			time.setText(show_minius+" : "+show_seconds);
			// Reposts itself; the light button and right2_BT stop it with removeCallbacks.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Registered only when menu item 4 is chosen. The battery broadcast is sticky, so it fires at
	 * once with the current state.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();

			if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
				BTY_Level = intent.getIntExtra("level", 0);
				BTY_Scale = intent.getIntExtra("scale", 100);

				// toastBattery unregisters this receiver, so each menu selection shows one toast.
				toastBattery(BTY_Level,BTY_Scale);
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the window feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		System.gc();
		setContentView(R.layout.main);

		initCamera();

		facebook.setAppId(getString(R.string.facebook_id));

		// All preference reads and writes below go through this private file; it must be set
		// before any of the set*Image calls.
		settings=getSharedPreferences(getString(R.string.pref_flashlight), Activity.MODE_PRIVATE);

		mode_IV = (ImageView)findViewById(R.id.mode_IV);
		searchlight_button = (Button)findViewById(R.id.Button01);
		bglight = (ImageView)findViewById(R.id.bg_light_IV);
		time  =  (TextView)findViewById(R.id.TextView01);
		time.setText("00 : 00");
		mic_IV = (ImageView)findViewById(R.id.mic_IV);
		speaker_right_IV = (ImageView)findViewById(R.id.speaker_right_IV);
		speaker_left_IV = (ImageView)findViewById(R.id.speaker_left_IV);
		mic_bg_IV = (ImageView)findViewById(R.id.mic_bg_IV);

		background = (RelativeLayout)findViewById(R.id.RelativeLayout01);
		flashlight_mode_RL = (RelativeLayout)findViewById(R.id.RelativeLayout02);
		disco_mode_RL  = (RelativeLayout)findViewById(R.id.RelativeLayout03);
		// The disco layout starts hidden; SwapViews later trades it with the lamp layout.
		disco_mode_RL.setVisibility(View.INVISIBLE);

		left_BT = (Button)findViewById(R.id.ButtonLeft);
		right_BT = (Button)findViewById(R.id.ButtonRight);
		Uleft_BT = (Button)findViewById(R.id.ButtonULeft);
		Uright_BT = (Button)findViewById(R.id.ButtonURight);
		left2_BT = (Button)findViewById(R.id.Button2Left);
		right2_BT = (Button)findViewById(R.id.Button2Right);
		mContainer = (ViewGroup) findViewById(R.id.container);

		// The unlock list is written on every launch, so the read below always sees "0:1:2:3". The
		// button and background types get type 0 only until the user has chosen one.
		settings.edit().putString(getString(R.string.pref_unlock), "0:1:2:3").commit();
		if(!settings.contains(getString(R.string.pref_button_type)))
			settings.edit().putInt(getString(R.string.pref_button_type),0).commit();
		if(!settings.contains(getString(R.string.pref_background_type)))
			settings.edit().putInt(getString(R.string.pref_background_type),0).commit();
		String unlock_string = settings.getString(getString(R.string.pref_unlock), "");
		Log.i("unlock string is ", unlock_string);
		// Positions 0 to 3 are skin 0, background 0, skin 1 and background 1.
		unlock_s = unlock_string.split(":");

		circle_01_IV = (ImageView)findViewById(R.id.circle_01_IV);
		circle_02_IV = (ImageView)findViewById(R.id.circle_02_IV);
		circle_03_IV = (ImageView)findViewById(R.id.circle_03_IV);
		circle_04_IV = (ImageView)findViewById(R.id.circle_04_IV);
		circle_05_IV = (ImageView)findViewById(R.id.circle_05_IV);
		layout1 = (RelativeLayout)findViewById(R.id.layout1);

		// Endless spins; each completes one turn per given duration in ms. For example, anim_03
		// turns counterclockwise every 6 seconds.
		anim_02 = getRotateAnimation(360, 4000);
		anim_03 = getRotateAnimation(-360, 6000);
		anim_04 = getRotateAnimation(360, 5000);
		anim_05 = getRotateAnimation(360, 8000);

		// These read the stored types, which the writes above guarantee exist.
		setOffButtonImage();
		setBackgroundImage();
		setLightImage();
		bglight.setVisibility(View.INVISIBLE);

		// The menu reports selections back through MenuItemSelectedEvent on this activity.
		mMenu = new CustomMenu(this, this, getLayoutInflater());
		mMenu.setHideOnSelect(true);
		mMenu.setItemsPerLineInPortraitOrientation(4);
		mMenu.setItemsPerLineInLandscapeOrientation(8);
		loadMenuItems();

		// Counts launches and may show the share dialog; see showUpFacebookShare.
		showUpFacebookShare();

		circle_01_IV.setVisibility(View.INVISIBLE);
		circle_02_IV.setVisibility(View.INVISIBLE);
		circle_03_IV.setVisibility(View.INVISIBLE);
		circle_04_IV.setVisibility(View.INVISIBLE);
		circle_05_IV.setVisibility(View.INVISIBLE);
		left2_BT.setVisibility(View.INVISIBLE);
		right2_BT.setVisibility(View.INVISIBLE);

		// Keeps the container's animation drawing cache after each animation, for reuse by the
		// flips in applyRotation.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		// Only source, format and encoder are set here. onStart adds the output file and prepares,
		// and the start happens later in changeMode or onResume.
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.MIC);
		mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			// If this throws, mf stays null. The later getAbsolutePath calls then raise a
			// NullPointerException, which the RuntimeException catches in onStart and startRecord
			// absorb.
			mf= File.createTempFile(strTempFile_1, ".3gp", getCacheDir());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// A single Toast is reused by toastMessage, so each message replaces the shown text.
		mToast  = Toast.makeText(getBaseContext(), "", Toast.LENGTH_SHORT);

		gv = (GridView)findViewById(R.id.myContent1);
		sd = (SlidingDrawer)findViewById(R.id.drawer1);
		im =(ImageView)findViewById(R.id.myImage1);
		im.setImageResource(R.drawable.lock_icon4); 
		MyGridViewAdapter adapter = new MyGridViewAdapter(this, items, icons, unlock_s);
		gv.setAdapter(adapter);

		myAnimation= AnimationUtils.loadAnimation(this, R.anim.fade_in_out); 
		myAnimation_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);

		// The open and close listeners swap the lock icon and run the fade animations.
		sd.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			public void onDrawerOpened() {
				im.setImageResource(R.drawable.lock_icon3); 
				im.startAnimation(myAnimation);
			}
		});

		sd.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			public void onDrawerClosed() {
				im.setImageResource(R.drawable.lock_icon4);
				im.clearAnimation();
				im.startAnimation(myAnimation_out);
			}
		});

		gv.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3){
				// A position counts as unlocked only if it equals one of the numbers in unlock_s;
				// Integer.valueOf throws on any entry that is not a number.
				boolean isLocked = true;

				for(int i=0; i<(unlock_s.length); i++){

					if(position == Integer.valueOf(unlock_s[i])){
						isLocked = false;
					}
				}

				// Locked cell: opens the click activity with the position as an extra, then closes
				// the drawer.
				if(isLocked == true){
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putInt("position", position);
					intent.putExtras(mBundle);
					intent.setClass(searchlight_cat.this, click.class);
					startActivity(intent);
					sd.toggle();
				}
				else if(position % 2 == 0){
					settings.edit().putInt(getString(R.string.pref_button_type), position/2).commit();
					setOffButtonImage();
					setLightImage();
					// These reuse on_play and off_play, which onStart and onResume have created by
					// the time the grid can be tapped.
					setButtonSoundOn();
					setButtonSoundOff();
				}
				else if(position % 2 == 1){
					settings.edit().putInt(getString(R.string.pref_background_type), (position - 1)/2).commit();
					setBackgroundImage();
				}

			}
		});

		// These fields are loaded before onCreate returns, so every listener above sees them,
		// since clicks arrive only afterwards.
		controlMethod = settings.getInt(getString(R.string.pref_method), 0);
		isStartupSound = settings.getBoolean(getString(R.string.pref_startup_sound), true);
		isButtonSound = settings.getBoolean(getString(R.string.pref_button_sound), true);

		// Hidden system API lookup; if the service is absent this is null, and control method 1
		// returns false.
		hardwareService = IHardwareService.Stub.asInterface(ServiceManager.getService("hardware"));

		// The startup sound plays only when the stored flag is set; the flag defaults to on.
		mp= MediaPlayer.create(this, R.raw.cat);
		mp.setVolume(3,3);
		if(isStartupSound) mp.start();

		// Sensitivity dialog for disco mode. The slider is inverted: progress p gives threshold
		// 10000 - p, so the default 8000 shows as 2000, and a fuller slider flashes on quieter
		// sound.
		left2_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup)findViewById(R.id.db_seekbar_RL);
				LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = mInflater.inflate(R.layout.db_seekbar, vg);
				db_SB = (SeekBar)  layout.findViewById(R.id.SeekBar01);
				db_SB.setMax(10000);
				db_SB.setProgress(10000-sens_volume);
				db_SB.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					}
					
					public void onStartTrackingTouch(SeekBar arg0) {

					}
					
					public void onStopTrackingTouch(SeekBar arg0) {

					}
				});

				new AlertDialog.Builder(searchlight_cat.this)
				.setIcon(R.drawable.searchlight_function_detect)
				.setTitle(getString(R.string.sensitivity))
				.setView(layout)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {					
					public void onClick(DialogInterface dialog, int whichButton) {
						// Applied only on Ok; Cancel keeps the old threshold.
						sens_volume = 10000 - db_SB.getProgress();	    						
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.create()
				.show();
			}
		});

		// Leaves disco mode. Polling is removed first, so no queued pass reads the stopped
		// recorder. The handler then restores the lamp buttons, flips back and resets page to 1.
		right2_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				handler.removeCallbacks(recorderTimer);
				// Stops the recorder and prepares it again, so the next changeMode(-1) can start
				// it.
				startRecord(false);
				Uright_BT.setVisibility(View.VISIBLE);
				Uleft_BT.setVisibility(View.VISIBLE);
				right_BT.setVisibility(View.VISIBLE);
				left_BT.setVisibility(View.VISIBLE);
				right2_BT.setVisibility(View.INVISIBLE);
				left2_BT.setVisibility(View.INVISIBLE);
				sd.setVisibility(View.VISIBLE);
				// Position -1 makes SwapViews show the lamp layout; the flip runs 180 to 90
				// degrees, then 90 to 0.
				applyRotation(-1, 180, 90);
				handler.removeCallbacks(updateTimer);
				page = 1;
				setBackgroundImage();
				changeMode(page);
			}			
		});

		// Acts only in lamp mode; in disco mode the tap does nothing.
		left_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(page == 1){
					// Seeds the pending choice with the current method, so OK without a change
					// keeps it.
					method_select = controlMethod;
					new AlertDialog.Builder(searchlight_cat.this).
					setTitle(R.string.no_reaction).
					setIcon(R.drawable.sad_dog).
					setSingleChoiceItems(R.array.items_irdc_no_reaction, controlMethod, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int ways) {
							method_select = ways;
						}
					}).
					setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface d, int ways){
							if(method_select == 0){
								controlMethod = 0;
								toastMessage("HTC method");
							}
							else if(method_select == 1){
								controlMethod = 1;
								toastMessage("SONY-ERICSSON method");
							}
							else if(method_select == 2){
								controlMethod = 2;
								toastMessage("MOTOROLA method");
							}
							else if(method_select == 3){
								controlMethod = 3;
								toastMessage("SAMSUNG method");	
							}
							else if(method_select == 4){
								controlMethod = 4;
								toastMessage("SAMSUNG Tab method");	
							}
							else if(method_select == 5){
								// Choice 5 only opens a problem report. controlMethod keeps its old
								// value, which is written back below unchanged.
								Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
								mEmailIntent.setType("plain/text");				 
								strEmailReciver = new String[] { "feedback@company.example" };
								strEmailSubject = "[" + getString(R.string.app_name) + "] : Bugs! Doesn't work!";
								mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
								mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
								try {
									mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.my_phone_is)
											+ Build.MANUFACTURER + "("+ Build.MODEL + ":" + Build.PRODUCT + ")" + 
											"\n" + "Android Version:" + Build.VERSION.RELEASE + "\n" + "APP Version:" 
											+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
								} catch (NameNotFoundException e) {
									e.printStackTrace();
								}
								startActivity(Intent.createChooser(mEmailIntent, "Email app"));
							}
							// Persists the method for later launches; choices 0 to 4 take effect
							// on the next toggleFlashLight.
							settings.edit().putInt(getString(R.string.pref_method), controlMethod).commit();
						}
					}).
					setNegativeButton(R.string.cancel, new  DialogInterface.OnClickListener(){
						public void onClick(DialogInterface d, int w) {
							d.dismiss();
						}
					})
					.show();
				}							
			}			
		});

		// Switches to disco mode. The light is forced off and the timer cleared first, whatever
		// the mode.
		right_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				try{
					mIsFlashlightOn = false;
					toggleFlashLight();

					time.setText("00 : 00");
					lightUpScreen(false,page);

					if(page == 1){
						sd.setVisibility(View.INVISIBLE);
						right2_BT.setVisibility(View.VISIBLE);
						left2_BT.setVisibility(View.VISIBLE);
						background.setBackgroundDrawable(getResource(R.drawable.black));
						// Position 1 makes SwapViews show the disco layout: 0 to 90 degrees, then
						// 90 to 180.
						applyRotation(1, 0, 90);	
						// Polling starts after 1 second and the disco icon after 2 seconds, both
						// counted from now.
						handler.postDelayed(recorderTimer, 1000);
						handler.postDelayed(modeDelayTimer, 2000);
						page=-1;
					}
					// Runs with the updated page: from lamp mode it enters disco mode via
					// changeMode(-1), and in disco mode it runs the disco setup again.
					changeMode(page);
				}catch(NullPointerException e) 
				{ 
					Log.e("exception", "null");
				} 								
			}
		});

		// Opens the skin drawer.
		Uright_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				sd.animateOpen();
			}
		});

		Uleft_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// Set before launching, so the onPause that follows keeps the camera.
				isScreenLock = true;
				Intent intent = new Intent();
				intent.setClass(searchlight_cat.this, lock.class);
				startActivity(intent); 
			}
		});

		searchlight_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try{
					// The desired state is flipped first, because toggleFlashLight reads the
					// field.
					mIsFlashlightOn = !mIsFlashlightOn;
					toggleFlashLight();

					if(mIsFlashlightOn){
						if(isButtonSound)
							on_play.start();
						startTime = System.currentTimeMillis();			
						// Removing before posting keeps a single updateTimer chain running.
						handler.removeCallbacks(updateTimer);
						handler.postDelayed(updateTimer, 1000);
						lightUpScreen(true,1);
						setOnButtonImage();
					}									
					else{
						if(isButtonSound)
							off_play.start();
						handler.removeCallbacks(updateTimer);
						time.setText("00 : 00");
						lightUpScreen(false,1);
						setOffButtonImage();
					}							

				}catch(NullPointerException e) 
				{ 
					Log.e("exception", "null"); 
				} 
			}
		});

		// Look up the hidden hardware service's flashlight call, used by the Droid method
		try {
			// Chain: getService("hardware") gives a binder, Stub.asInterface wraps it, and the
			// proxy's setFlashlightEnabled(boolean) is looked up by name.
			Class<?> sm = Class.forName("android.os.ServiceManager");
			Method getService = sm.getMethod("getService", String.class);        
			Object hwBinder = getService.invoke(null, "hardware");
			Class<?> hwsstub = Class.forName("android.os.IHardwareService$Stub");
			Method asInterface = hwsstub.getMethod("asInterface", IBinder.class);        
			svc = asInterface.invoke(null, hwBinder);
			Class proxy = svc.getClass();        
			setFlashlightEnabled =  proxy.getMethod("setFlashlightEnabled", boolean.class);	

		}catch (Exception e){
			// Any missing class or method ends here; setFlashlightDroid then gets a
			// NullPointerException from invoke and returns false.
			setFlashlightEnabled = null;    
		}	
	}

	/**
	 * Shows str on the shared toast.
	 */
	private void toastMessage(String str){
		mToast.setText(str);
		mToast.show();
	}

	private Drawable getResource(int n){
		return getResources().getDrawable(n);
	}

	/**
	 * First half of a mode flip: turns the container from start to end degrees about its center
	 * over 500 ms. DisplayNextView then passes position to SwapViews for the second half. The
	 * container must already be laid out, or the center is 0, 0.
	 */
	private void applyRotation(int position, float start, float end) {

		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true); 
		rotation.setDuration(500); 
		// Holds the container at the end angle until SwapViews starts the second half.
		rotation.setFillAfter(true); 
		rotation.setInterpolator(new AccelerateInterpolator()); 
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);				    	

	}  

	/**
	 * State errors are swallowed. Starting twice or stopping an unstarted recorder leaves it as it
	 * was. A stopped recorder is back in its initial state, so it is set up again for the next
	 * start.
	 */
	private void startRecord(boolean isPlay){

		try{
			// start needs a prepared recorder, which onStart or the previous stop branch provides.
			if(isPlay) mr.start();
			else{
				mr.stop();
				// Same setup order as onCreate plus onStart: source, format, encoder, output file,
				// then prepare.
				mr.setAudioSource(MediaRecorder.AudioSource.MIC);
				mr.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mr.setOutputFile(mf.getAbsolutePath());
				mr.prepare();
			}
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch(RuntimeException stateException){

		}
	}

	/**
	 * Camera.open gives the first back-facing camera; on failure mCamera keeps its old value.
	 */
	private void initCamera(){
		try{
			mCamera = Camera.open();
		}catch(Exception e){
			Log.e("Tag", e.getMessage());
		}

	}

	public void onResume(){
		try{	
			initCamera();
			// A light left on before the pause is set again on the camera opened here.
			if(mIsFlashlightOn && page == 1)
				toggleFlashLight();
			// The players are created in both onStart and onResume. Each call releases and
			// replaces the previous player object.
			if(on_play != null) on_play.release();
			on_play = MediaPlayer.create(this, getButtonSoundOn());
			on_play.setVolume(3,3);
			if(off_play != null) off_play.release();
			off_play = MediaPlayer.create(this, getButtonSoundOff());
			off_play.setVolume(3,3);

			isScreenLock = false;
			// Disco mode resumes by starting the recorder prepared during onPause, then polling
			// again after 1 second.
			if(page == -1){
				handler.removeCallbacks(recorderTimer);
				startRecord(true);
				handler.postDelayed(recorderTimer, 1000);
			}
			else{
				// Lamp mode reapplies the stored skin, sounds and background.
				setOffButtonImage();
				setLightImage();
				// Must follow the player creation above, since these reset on_play and off_play.
				setButtonSoundOn();
				setButtonSoundOff();
				setBackgroundImage();
				im.setImageResource(R.drawable.lock_icon4); 
				im.clearAnimation();
				im.startAnimation(myAnimation_out);
			}
		}catch(NullPointerException e) 
		{ 
			Log.e("onResume", "NullPointerException"); 
		} 

		super.onResume();
	}

	public void onPause(){
		super.onPause();
		try{
			// The camera is released on pause unless the lock screen was opened. onResume calls
			// initCamera again either way.
			if(isScreenLock == false){
				releaseCameraResources();
				mCamera = null;
			}
			System.gc();
			mp.stop();
			on_play.stop();
			off_play.stop();
			// Disco polling stops and the recorder is re-prepared, ready for onResume to start it.
			if(page == -1){
				handler.removeCallbacks(recorderTimer);
				startRecord(false);
			}
		}catch(NullPointerException e) 
		{ 
			Log.e("exception", "null"); 
		} 	
	}

	/**
	 * Builds the four menu entries. The items are set only while the menu is hidden, and a failure
	 * is shown in an alert with the exception message.
	 */
	private void loadMenuItems(){
		ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
		CustomMenuItem cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.good));
		cmi.setImageResourceId(R.drawable.icon1);
		cmi.setId(MENU_ITEM_1);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.bad));
		cmi.setImageResourceId(R.drawable.icon2);
		cmi.setId(MENU_ITEM_2);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.sound_setting));
		cmi.setImageResourceId(R.drawable.icon3);
		cmi.setId(MENU_ITEM_3);
		menuItems.add(cmi);

		cmi = new CustomMenuItem();
		cmi.setCaption(getString(R.string.power));
		cmi.setImageResourceId(R.drawable.battery);
		cmi.setId(MENU_ITEM_4);
		menuItems.add(cmi);

		if(!mMenu.isShowing()){
			try{
				mMenu.setMenuItems(menuItems);
			}catch(Exception e){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Egads!");
				alert.setMessage(e.getMessage());
				alert.show();
			}
		}
	}

	/**
	 * Toggles the custom menu, anchored to any_old_widget.
	 */
	private void doMenu(){
		if(mMenu.isShowing()){
			mMenu.hide();
		}else{
			mMenu.show(findViewById(R.id.any_old_widget));
		}
	}

	public void MenuItemSelectedEvent(CustomMenuItem selection) {

		switch(selection.getId()){
		case MENU_ITEM_1:
			showGoodDialog();
			break;
		case MENU_ITEM_2:
			showBadDialog();
			break;
		case MENU_ITEM_3:
			showSoundSettingsDialog();
			break;
		case MENU_ITEM_4:
			// Registration triggers the battery toast; see mBatInfoReceiver.
			registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			break;
		}    		
	}

	/**
	 * Menu and back are both consumed here. Back does not close the activity directly; it shows a
	 * dialog whose exit button calls finish.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_MENU){
			doMenu();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ViewGroup vg = (ViewGroup)findViewById(R.id.buy_RL);
			LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mInflater.inflate(R.layout.buy, vg);

			new AlertDialog.Builder(this).
			setView(layout).
			setPositiveButton(getString(R.string.get_it_now), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					// Opens a market search for a related package.
					Uri uri = Uri.parse("market://search?q=pname:com.seltevia.searchlight.cat.pro");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			})
			.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){

				}
			}).
			setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton){
					finish();
				}
			})
			.create()
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * All steps share one try block. The first exception skips every step after it, including
	 * removal of the handler callbacks. The camera is already released when onPause dropped it.
	 */
	protected void onDestroy()throws NullPointerException  {
		try {
			mr.release();
			mr = null;
			if(mf.exists()){
				mf.delete(); 
			}
			bm.recycle();
			if(mCamera != null) mCamera.release();
			mCamera = null;
			handler.removeCallbacks(updateTimer);
			handler.removeCallbacks(recorderTimer);
			handler.removeCallbacks(modeDelayTimer);
			bglight.destroyDrawingCache();
			mode_IV.destroyDrawingCache();
			mic_bg_IV.destroyDrawingCache();
			speaker_right_IV.destroyDrawingCache();
			speaker_left_IV.destroyDrawingCache();
			time.destroyDrawingCache();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Shown on every start until the user ticks the checkbox and presses Ok, which stores
		// "YES".
		if(!settings.getString(getString(R.string.pref_change_method_check), "").equals("YES")){
			showChangeMethodInfoDialog();
		}
		try{
			// Releasing first frees the previous players when onStart runs again after a restart.
			if(on_play != null) on_play.release();
			on_play = MediaPlayer.create(this, getButtonSoundOn());
			on_play.setVolume(3,3);
			if(off_play != null) off_play.release();
			off_play = MediaPlayer.create(this, getButtonSoundOff());
			off_play.setVolume(3,3);
		}catch(NullPointerException e)
		{

		}

		try {
			// On the first start this follows onCreate's source, format and encoder setup. On
			// later starts the recorder may already be prepared by onPause, and the resulting
			// state exception is caught.
			mr.setOutputFile(mf.getAbsolutePath());
			mr.prepare();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}catch(RuntimeException stateException){

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Explains the control methods; ticking the box before Ok stops onStart from showing it again.
	 */
	public void showChangeMethodInfoDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.change_method_dialog_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.change_method_dialog, vg);
		layout.setPadding(60, 10, 60, 10);
		change_method_info_CB = (CheckBox)layout.findViewById(R.id.dont_show_CB);

		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.no_reaction))
		.setView(layout)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {				      
				if(change_method_info_CB.isChecked()){
					settings.edit().putString(getString(R.string.pref_change_method_check), "YES").commit();
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.create()
		.show();

	}
	/**
	 * Explains disco mode; ticking the box before Ok stores the flag that changeMode checks.
	 */
	public void showDiscoDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.disco_info_dialog_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.disco_mode_dialog, vg);
		disco_mode_info_CB = (CheckBox)layout.findViewById(R.id.dont_show_CB);	

		new AlertDialog.Builder(this)	
		.setIcon(android.R.drawable.ic_dialog_info)	
		.setTitle(getString(R.string.about_disco_mode))
		.setView(layout)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {				      
				if(disco_mode_info_CB.isChecked()){
					settings.edit().putString(getString(R.string.pref_disco_check), "YES").commit();
				}
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		})
		.create()
		.show();
	}

	/**
	 * Both checkboxes start from the current flags. Ok writes them to preferences and to the
	 * fields; Cancel changes nothing.
	 */
	public void showSoundSettingsDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.sound_settings_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.sound_settings, vg);
		startup_sound_CB = (CheckBox)layout.findViewById(R.id.startup_sound_CB);
		button_sound_CB = (CheckBox)layout.findViewById(R.id.button_sound_CB);
		startup_sound_CB.setChecked(isStartupSound);
		button_sound_CB.setChecked(isButtonSound);

		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_lock_silent_mode_off)
		.setTitle(getString(R.string.sound_setting))
		.setView(layout)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 				      
				settings.edit().putBoolean(getString(R.string.pref_startup_sound), startup_sound_CB.isChecked()).commit();
				settings.edit().putBoolean(getString(R.string.pref_button_sound), button_sound_CB.isChecked()).commit();
				isStartupSound = startup_sound_CB.isChecked();
				isButtonSound = button_sound_CB.isChecked();
			}
		})
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {				
			}
		})
		.create()
		.show();
	}

	/**
	 * Mode 1 applies the lamp visuals, and any other value the disco visuals. The disco branch
	 * starts the recorder, so it needs one that is already prepared.
	 */
	public void changeMode(int mode){
		if(mode == 1){
			setBackgroundImage();
			bglight.setBackgroundResource(R.drawable.black);
			mode_IV.setBackgroundResource(R.drawable.searchlight_lampmode_off);
			time.setVisibility(View.VISIBLE);
			im.setImageResource(R.drawable.lock_icon4); 
			im.clearAnimation();
			im.startAnimation(myAnimation_out);
		}else{	
			bglight.setBackgroundResource(R.drawable.black);
			mode_IV.setBackgroundResource(R.drawable.searchlight_discomode_off);
			mic_bg_IV.setBackgroundResource(R.drawable.searchlight_microphone_bglight_blue);
			speaker_right_IV.setBackgroundResource(R.drawable.searchlight_audio_right01);
			speaker_left_IV.setBackgroundResource(R.drawable.searchlight_audio_left01);
			time.setVisibility(View.INVISIBLE);
			if(!settings.getString(getString(R.string.pref_disco_check), "").equals("YES")){
				showDiscoDialog();
			}
			startRecord(true);
		}
	}

	/**
	 * Switches the lit-screen overlay and mode images; mode 1 is lamp mode, and any other value
	 * disco mode. Turning off in disco mode leaves mode_IV untouched.
	 */
	public void lightUpScreen(boolean isOn, int mode){
		if(mode == 1){
			if(isOn){
				bglight.setVisibility(View.VISIBLE);
				mode_IV.setBackgroundResource(R.drawable.searchlight_lampmode_on);
			}else{
				bglight.setVisibility(View.INVISIBLE);
				mode_IV.setBackgroundResource(R.drawable.searchlight_lampmode_off);
			}
		}else{
			if(isOn){
				bglight.setVisibility(View.VISIBLE);
				mode_IV.setBackgroundResource(R.drawable.searchlight_discomode_on);
				mic_bg_IV.setBackgroundResource(R.drawable.searchlight_microphone_bglight_white);
				speaker_right_IV.setBackgroundResource(R.drawable.searchlight_audio_right02);
				speaker_left_IV.setBackgroundResource(R.drawable.searchlight_audio_left02);
			}else{
				bglight.setVisibility(View.INVISIBLE);
				mic_bg_IV.setBackgroundResource(R.drawable.searchlight_microphone_bglight_blue);
				speaker_right_IV.setBackgroundResource(R.drawable.searchlight_audio_right01);
				speaker_left_IV.setBackgroundResource(R.drawable.searchlight_audio_left01);
			}
		}
	}

	/**
	 * Control method 0 sets the camera flash mode to torch or auto, starts the preview and reads
	 * the mode back. It returns true only when the read-back mode matches the request, and a null
	 * camera returns false. If setting the parameters throws, it falls back to the reflective
	 * hardware call.
	 */
	public boolean setFlashlight(boolean isOn){
		try{
			if (this.mCamera == null){
				return false;
			}
			Camera.Parameters cameraParams = this.mCamera.getParameters();
			String flashMode;
			if (isOn){
				flashMode = "torch";
			}else{
				flashMode = "auto";
			}

			try{
				cameraParams.setFlashMode(flashMode);
				this.mCamera.setParameters(cameraParams);
				mCamera.startPreview();
				String mode = mCamera.getParameters().getFlashMode();
				// Only an exception reaches the fallback; a mode that does not stick simply
				// returns false here.
				if ((isOn) && (mode.equals("torch"))){
					return true;
				}else{
					if ((isOn == false) && (mode.equals("auto"))){
						return true;
					}else{
						return false;
					}
				}
			}catch(Exception e){
				try{
					return setFlashlightDroid(isOn);
				}
				catch(Exception e2){
					return false;
				}
			}
		}catch(Exception e){
			Log.e("exit value", getClass().getSimpleName() + " error setting flash mode to: ");
		}
		return false;
	}

	/**
	 * Control method 1 calls the hidden hardware service directly; any exception, including one
	 * from a null service, gives false.
	 */
	public boolean setFlashlightSony(boolean isOn) {
		if (isOn) {
			try {

				this.hardwareService.setFlashlightEnabled(true);
				return true;
			} catch (Exception e1) {
			}
			return false;
		} else {
			try {
				this.hardwareService.setFlashlightEnabled(false);
				return true;
			} catch (Exception e2) {
			}
			return false;
		}
	}

	/**
	 * Control method 3 works like setFlashlight but uses flash mode "on" instead of "torch". It
	 * logs device info when turning on and has no fallback; the read-back check is the same.
	 */
	public boolean setFlashlightOnOff(boolean isOn){
		try{
			if (this.mCamera == null){
				return false;
			}
			Camera.Parameters cameraParams = this.mCamera.getParameters();
			String flashMode;
			if (isOn){
				Log.i("manufacture", Build.MANUFACTURER + "(" + Build.MODEL + ":" + Build.PRODUCT  + ")" + "\n" + "Android Version:" + Build.VERSION.RELEASE);
				flashMode = "on";
			}else{
				flashMode = "auto";
			}
			cameraParams.setFlashMode(flashMode);
			this.mCamera.setParameters(cameraParams);
			mCamera.startPreview();
			String mode = mCamera.getParameters().getFlashMode();

			if ((isOn) && (mode.equals("on"))){
				return true;
			}else{
				if ((isOn == false) && (mode.equals("auto"))){
					return true; 
				}else{
					return false;
				}
			}
		}catch(Exception e){

		}
		return false;
	}

	/**
	 * Control method 4 is the same as setFlashlightOnOff, plus an autofocus request with an empty
	 * callback after the preview starts.
	 */
	public boolean setFlashlightGalaxyTab(boolean isOn){
		try{
			if (this.mCamera == null){
				return false;
			}
			
			Camera.Parameters cameraParams = this.mCamera.getParameters();
			String flashMode;
			if (isOn){
				Log.i("manufacture", Build.MANUFACTURER + "(" + Build.MODEL + ":" + Build.PRODUCT  + ")" + "\n" + "Android Version:" + Build.VERSION.RELEASE);
				flashMode = "on";
			}else{
				flashMode = "auto";
			}
			cameraParams.setFlashMode(flashMode);
			this.mCamera.setParameters(cameraParams);
			mCamera.startPreview();
			mCamera.autoFocus(new Camera.AutoFocusCallback() {
				public void onAutoFocus(boolean success, Camera camera) {}
			});
			String mode = mCamera.getParameters().getFlashMode();

			if ((isOn) && (mode.equals("on"))){
				return true;
			}else{
				if ((isOn == false) && (mode.equals("auto"))){
					return true; 
				}else{
					return false;
				}
			}
		}catch(Exception e){

		}
		return false;
	}

	/**
	 * Control method 2, and the fallback for method 0, invokes the reflected setFlashlightEnabled
	 * on svc. If the lookup in onCreate failed, the null method throws and this returns false.
	 */
	public boolean setFlashlightDroid(boolean isOn){
		if(isOn){
			try{
				setFlashlightEnabled.invoke(svc, true);
				return true;
			}catch (Exception e1){
				return false;
			}	
		}else{
			try{
				setFlashlightEnabled.invoke(svc, false);
				return true;
			}catch (Exception e2){
				return false;
			}	
		}
	}

	/**
	 * Applies mIsFlashlightOn with the method picked by controlMethod, and toasts an unsupported
	 * message when that method reports failure.
	 */
	private void toggleFlashLight(){

		// On devices whose Build.MANUFACTURER matches the checked name, turning off releases and
		// reopens the camera instead of changing the flash mode, and never shows the failure
		// toast.
		if((mIsFlashlightOn == false) && (Build.MANUFACTURER.equalsIgnoreCase("Samsung"))){
			releaseCameraResources();				
			initCamera();	
		}else{
			boolean result = false;		

			// controlMethod matches the order of choices 0 to 4 in the control-method dialog. Any
			// other value leaves result false and shows the unsupported message.
			if(controlMethod == 0)
				result = setFlashlight(mIsFlashlightOn);
			else if(controlMethod == 1)
				result = setFlashlightSony(mIsFlashlightOn);
			else if(controlMethod == 2)
				result = setFlashlightDroid(mIsFlashlightOn);
			else if(controlMethod == 3)
				result = setFlashlightOnOff(mIsFlashlightOn);
			else if(controlMethod == 4)
				result = setFlashlightGalaxyTab(mIsFlashlightOn);
			
			
			if(result == false){
				toastMessage("Whoops! sorry, " + Build.MODEL + " is not supported now.\n"
						+ "Please reLaunch this app or change control method");
			}
		}
	}

	/**
	 * A null camera raises a NullPointerException here, which is caught and printed.
	 */
	private void releaseCameraResources(){
		try{
			mCamera.release();
		}catch(Exception e){
			e.printStackTrace();
		}			
	}

	/**
	 * Spins a view about its own center from 0 to degree at a constant rate, repeating forever;
	 * dur is the milliseconds per turn.
	 */
	private RotateAnimation getRotateAnimation(float degree, int dur){
		RotateAnimation anim = new RotateAnimation(0, degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new LinearInterpolator());  	 
		anim.setRepeatCount(Animation.INFINITE); 	 
		anim.setDuration(dur);
		return anim;
	}

	/**
	 * The stored button type indexes light_img, so it must lie in 0 to 9.
	 */
	private void setLightImage(){
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		bglight.setBackgroundResource(light_img[num]);
	}

	private void setOffButtonImage(){
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		searchlight_button.setBackgroundResource(button_off_img[num]);
	}

	private void setOnButtonImage(){
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		searchlight_button.setBackgroundResource(button_on_img[num]);
	}

	/**
	 * Decodes a fresh bitmap into bm on each call, replacing the previous reference; onDestroy
	 * recycles only the last one.
	 */
	private void setBackgroundImage(){
		int num = settings.getInt(getString(R.string.pref_background_type),0);
		Resources res = this.getResources();
		bm = BitmapFactory.decodeResource(res, bg_img[num]);
		BitmapDrawable bmd = new BitmapDrawable(bm);
		background.setBackgroundDrawable(bmd);
	}

	/**
	 * Reloads on_play with the sound for the current button type. The raw resource is read through
	 * a file descriptor with offset and length because it lives inside the package file. reset
	 * must come before setDataSource, and on_play must not be null.
	 */
	private void setButtonSoundOn(){	
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		Resources resources = this.getResources();
		AssetFileDescriptor afd = resources.openRawResourceFd(sound_on[num]);
		on_play.reset();
		try {
			on_play.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			on_play.prepare();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setButtonSoundOn, for off_play and sound_off.
	 */
	private void setButtonSoundOff(){	
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		Resources resources = this.getResources();
		AssetFileDescriptor afd = resources.openRawResourceFd(sound_off[num]);
		off_play.reset();
		try {
			off_play.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			off_play.prepare();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resource id that onStart and onResume use to create on_play.
	 */
	private int getButtonSoundOn(){	
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		return sound_on[num];	
	}

	private int getButtonSoundOff(){	
		int num = settings.getInt(getString(R.string.pref_button_type),0);
		return sound_off[num];
	}

	/**
	 * Listener for the first flip half; when that half ends it posts SwapViews with the same
	 * position.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {

		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {

			// Posting defers the swap to a later message-loop pass, after this callback returns.
			mContainer.post(new SwapViews(mPosition));

		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Second flip half: swaps the visible layouts, then rotates from 90 degrees to 180 for disco
	 * or to 0 for lamp. A position above -1 selects the disco layout, and -1 the lamp layout.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			if (mPosition > -1) {
				flashlight_mode_RL.setVisibility(View.INVISIBLE);
				disco_mode_RL.setVisibility(View.VISIBLE);
				disco_mode_RL.requestFocus();
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);

			} else {
				disco_mode_RL.setVisibility(View.INVISIBLE);
				flashlight_mode_RL.setVisibility(View.VISIBLE);
				flashlight_mode_RL.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	/**
	 * Share prompt. Yes also opens the share dialog. Either answer with the box ticked stores
	 * false under pref_facebook_check, so showUpFacebookShare stops offering it.
	 */
	public void showFacebookShareDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.facebook_share_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.facebook_post, vg);
		layout.setPadding(60, 10, 60, 10);
		final CheckBox facebook_CB = (CheckBox)layout.findViewById(R.id.facebook_dont_show_CB);

		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.share_info_title))
		.setIcon(R.drawable.facebook)
		.setView(layout)	
		.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,  int whichButton){	
				callFacebookShare();
				if(facebook_CB.isChecked()){
					settings.edit().putBoolean(getString(R.string.pref_facebook_check), false).commit();
				}
			}
		})
		.setNegativeButton(getString(R.string.No), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,  int whichButton){
				if(facebook_CB.isChecked()){
					settings.edit().putBoolean(getString(R.string.pref_facebook_check), false).commit();
				}
			}
		})
		.create()
		.show();
	}

	/**
	 * Appreciation dialog with three buttons: share a post, open a market search for this package,
	 * or compose an email. Cancel is its only dialog button.
	 */
	public void showGoodDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.good_dialog_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.good_dialog, vg);

		Button facebook_BT = (Button)layout.findViewById(R.id.good_button1);
		Button five_BT = (Button)layout.findViewById(R.id.good_button2);
		Button email_BT = (Button)layout.findViewById(R.id.good_button3);

		facebook_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {				
				callFacebookShare();
			}
		});

		five_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Uri uri = Uri.parse("market://search?q="+getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}			
		});

		email_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
				mEmailIntent.setType("plain/text");				 
				strEmailReciver = new String[] { "developer@company.example" };
				strEmailSubject = "[" + getString(R.string.app_name) + "] : I like it!";
				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
				startActivity(Intent.createChooser(mEmailIntent, "Email app"));
			}			
		});

		new AlertDialog.Builder(this)
		.setTitle(R.string.show_appre_by)
		.setIcon(R.drawable.happy_dog)
		.setView(layout)
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {

			}

		})
		.create()
		.show();	
	}

	/**
	 * Complaint dialog whose button composes an email with the device model, platform version, app
	 * version and current controlMethod in the body. If the package lookup fails, the body is left
	 * out.
	 */
	public void showBadDialog(){
		ViewGroup vg = (ViewGroup)findViewById(R.id.bad_dialog_RL);
		LayoutInflater mInflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.bad_dialog, vg);

		Button email_BT = (Button)layout.findViewById(R.id.bad_button);
		email_BT.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
				mEmailIntent.setType("plain/text");				 
				strEmailReciver = new String[] { "feedback@company.example" };
				strEmailSubject = "[" + getString(R.string.app_name) + "] : I Do not like this! please fix it!";
				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strEmailSubject);
				try {
					mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.my_phone_is)
							+ Build.MANUFACTURER + "("+ Build.MODEL + ":" + Build.PRODUCT + ")" + 
							"\n" + "Android Version:" + Build.VERSION.RELEASE + "\n" + "APP Version:" 
							+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName
							+ "\n" + "Control Method: " + Integer.toString(controlMethod));
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				startActivity(Intent.createChooser(mEmailIntent, "Email app"));
			}			
		});

		new AlertDialog.Builder(this)
		.setTitle(R.string.please_tell_me_why)
		.setIcon(R.drawable.sad_dog)
		.setView(layout)
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton) {

			}

		})
		.create()
		.show();	
	}

	/**
	 * Shows the share dialog on every third launch while the flag allows it. Example starting from
	 * 0: the first two launches store 1 and then 2, and the third sees 2, shows the dialog and
	 * resets the count to 0.
	 */
	private void showUpFacebookShare() {
		boolean isShowFacebook = settings.getBoolean(getString(R.string.pref_facebook_check), true);
		int launchCount = settings.getInt(getString(R.string.pref_launch_count), 0);

		if(launchCount > 1){
			if(isShowFacebook)
				showFacebookShareDialog();
			settings.edit().putInt(getString(R.string.pref_launch_count), 0).commit();
		}else{
			settings.edit().putInt(getString(R.string.pref_launch_count), launchCount + 1).commit();
		}
	}

	/**
	 * Opens the Facebook SDK feed dialog with a fixed message, the app's market link, and a
	 * picture and description from resources; the listener only logs completion or cancel.
	 */
	private void callFacebookShare(){
		Bundle parameters = new Bundle();
		parameters.putString("message", "Great app!");
		parameters.putString("link", "market.android.com/details?id=" + getPackageName() + "&feature=search_result");
		parameters.putString("name", "show me now");
		parameters.putString("picture", getString(R.string.facebook_pic_url));
		parameters.putString("description", getString(R.string.facebook_description));
		parameters.putString("display", "touch");
		facebook.dialog(this, "stream.publish", parameters, new DialogListener() {
			public void onComplete(Bundle values) {
				Log.i("FACEBOOK", "SEND POST");
			}			               

			public void onFacebookError(FacebookError error) {				
			}

			public void onError(DialogError e) {
			}

			public void onCancel() {
				Log.i("FACEBOOK", "CANCEL");
			}
		});
	}

	/**
	 * Example: level 45 of scale 100 gives rate 0.45, which falls in (0.10, 0.50] and picks
	 * battery_3 with the text "45 %". The thresholds are strict, so exactly 0.90 picks battery_2.
	 */
	private void toastBattery(int intLevel, int intScale){
		float rate = (float)intLevel / (float)intScale;	
		int iconID;
		if(rate > 0.90){
			iconID =  R.drawable.battery_1; 
		}else if(rate > 0.50){
			iconID =  R.drawable.battery_2; 
		}else if(rate > 0.10){
			iconID = R.drawable.battery_3;
		}else if(rate > 0.05){
			iconID = R.drawable.battery_4;
		}else{
			iconID = R.drawable.battery_5;
		}

		Toast toast = Toast.makeText(this, Integer.toString((int)(rate*100)) + " %", Toast.LENGTH_LONG);
		// The default toast view holding the text is moved into a vertical layout below the icon.
		View textView = toast.getView();

		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		ImageView view = new ImageView(this);
		view.setImageResource(iconID);
		lay.addView(view);
		lay.addView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(lay);
		toast.show();
		// Unregisters at once, so the receiver handles only the first broadcast after each menu
		// selection.
		unregisterReceiver(mBatInfoReceiver);
	}

	/**
	 * Forwards results to the Facebook SDK so it can finish an authorization started from this
	 * activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		facebook.authorizeCallback(requestCode, resultCode, data);  	   
	}
}
