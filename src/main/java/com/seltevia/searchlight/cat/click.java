/*
 * Shows one item, a button or a background image picked by the int "position" extra, and offers
 * two ways to get it. One is a dialog that opens a market search for a paid version. The other is
 * tapping the ad view, which saves the item's index into shared preferences and closes the screen.
 * Both offer panels start hidden, and the ad listener decides which to show. A received ad reveals
 * both panels with animated texts, while a failed ad reveals only the all-items panel with a
 * different message.
 */
package com.seltevia.searchlight.cat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;

public class click extends Activity {
	private Button buy_BT;
	private Button cancel_BT;
	/**
	 * Entries alternate between a button image and its matching background, so the extra indexes
	 * straight into this array and must lie from 0 to 19.
	 */
	private int[] icons = { R.drawable.button_01, R.drawable.bg_01,
			R.drawable.button_02, R.drawable.bg_02, R.drawable.button_03,
			R.drawable.bg_03, R.drawable.button_04, R.drawable.bg_04,
			R.drawable.button_05, R.drawable.bg_05, R.drawable.button_06,
			R.drawable.bg_06, R.drawable.button_07, R.drawable.bg_07,
			R.drawable.button_08, R.drawable.bg_08, R.drawable.button_09,
			R.drawable.bg_09, R.drawable.button_10, R.drawable.bg_10, };
	private int position;
	private ImageView item;
	private AdView admob;
	private TextView forfree_left, forfree_right, refund, pro_version;
	private RelativeLayout clickFree_RL, clickAll_RL;
	private SharedPreferences settings;
	private String unlock_string;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DITHER,
				WindowManager.LayoutParams.FLAG_DITHER);
		// The launching intent must carry extras, and a missing "position" key reads as 0.
		position = getIntent().getExtras().getInt("position");
		Log.i("position is", String.valueOf(position));

		// Mode 0 is private, and this is the same preference file the ad click writes the chosen
		// type into.
		settings = getSharedPreferences(getString(R.string.pref_flashlight), 0);
		unlock_string = settings.getString(getString(R.string.pref_unlock), "");

		// currently we don't check if the version installed is free or not
		setContentView(R.layout.click_ad);
		clickFree_RL = (RelativeLayout) findViewById(R.id.relativeLayout2);
		clickAll_RL = (RelativeLayout) findViewById(R.id.relativeLayout4);
		item = (ImageView) findViewById(R.id.imageView1);
		forfree_left = (TextView) findViewById(R.id.forfree_left_TV);
		forfree_right = (TextView) findViewById(R.id.forfree_right_TV);
		refund = (TextView) findViewById(R.id.refund_TV);
		pro_version = (TextView) findViewById(R.id.textView2);
		// Both panels stay hidden until one of the ad listener callbacks runs.
		clickFree_RL.setVisibility(View.INVISIBLE);
		clickAll_RL.setVisibility(View.INVISIBLE);
		// A position outside the array throws here before any listener is set.
		item.setBackgroundResource(icons[position]);
		cancel_BT = (Button) findViewById(R.id.cancel_BT);
		buy_BT = (Button) findViewById(R.id.buy_BT);
		cancel_BT.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				click.this.finish();

			}
		});

		buy_BT.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ViewGroup vg = (ViewGroup) findViewById(R.id.buy_RL);

				LayoutInflater li = (LayoutInflater) getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Because a root is passed, inflate attaches the buy layout to it and returns that
				// root. With a null root it returns the new view itself.
				View layout = li.inflate(R.layout.buy, vg);
				new AlertDialog.Builder(click.this)
						.setView(layout)
						.setPositiveButton(
								getString(R.string.get_it_now),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// Pop up the google play market
										Uri uri = Uri
												.parse("market://search?q=pname:com.seltevia.searchlight.cat.pro");
										Intent it = new Intent(
												Intent.ACTION_VIEW, uri);
										// The flag starts the market activity in a task of its
										// own.
										it
												.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(it);

									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									// Left empty, since the dialog dismisses itself on either
									// button.
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create().show();

			}
		});

		// A single animation object is shared by every text view that starts it in the callbacks
		// below.
		Animation myAnimation = AnimationUtils.loadAnimation(this,
				R.anim.fade_in_out);

		admob = (AdView) findViewById(R.id.ad);
		// A tap on the ad saves the item as chosen. For example, position 6 is even and stores
		// button type 6 / 2 = 3, and position 7 is odd and stores background type (7 - 1) / 2 = 3.
		admob.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// even positions are buttons, odd positions are backgrounds
				if (position % 2 == 0) {
					// commit writes synchronously, so the value is saved before finish closes the
					// screen.
					settings.edit().putInt(
							getString(R.string.pref_button_type),
							position / 2).commit();
				} else if (position % 2 == 1) {
					settings.edit().putInt(
							getString(R.string.pref_background_type),
							(position - 1) / 2).commit();
				}

				finish();
			}
		});

		admob.setAdListener(new AdListener() {

			// Refreshed and first ads are handled the same way.
			@Override
			public void onReceiveRefreshedAd(AdView arg0) {
				Log.i("refresh", "admob");
				clickFree_RL.setVisibility(View.VISIBLE);
				clickAll_RL.setVisibility(View.VISIBLE);
				forfree_left.startAnimation(myAnimation);
				forfree_right.startAnimation(myAnimation);
				refund.startAnimation(myAnimation);
				pro_version.setText(getString(R.string.pro_version));
			}

			@Override
			public void onReceiveAd(AdView arg0) {
				Log.i("Receive", "admob");
				clickFree_RL.setVisibility(View.VISIBLE);
				clickAll_RL.setVisibility(View.VISIBLE);
				forfree_left.startAnimation(myAnimation);
				forfree_right.startAnimation(myAnimation);
				refund.startAnimation(myAnimation);
				pro_version.setText(getString(R.string.pro_version));
			}

			// On failure, only the all-items panel shows, only the refund text animates, and the
			// label changes to the failure message.
			@Override
			public void onFailedToReceiveRefreshedAd(AdView arg0) {
				Log.i("FailedToReceiveRefreshed", "admob");
				clickAll_RL.setVisibility(View.VISIBLE);
				clickFree_RL.setVisibility(View.INVISIBLE);
				refund.startAnimation(myAnimation);
				pro_version.setText(getString(R.string.ad_failed_unlock_all));
			}

			@Override
			public void onFailedToReceiveAd(AdView arg0) {
				Log.i("FailedToReceive", "admob");
				clickAll_RL.setVisibility(View.VISIBLE);
				clickFree_RL.setVisibility(View.INVISIBLE);
				refund.startAnimation(myAnimation);
				pro_version.setText(getString(R.string.ad_failed_unlock_all));
			}

		});
	}
}
