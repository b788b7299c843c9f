/*
 * Shared setup and helpers for the Robolectric tests. They reset global shadow state, launch the
 * main activity and read preferences, flash mode, backgrounds and texts. They also drive dialogs
 * and the main looper's clock. Tests call setUp first, since camera parameters and the media info
 * provider live in static state that outlasts a single test.
 */
package com.seltevia.searchlight.cat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.CloseGuard;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The host's part that a device has and Robolectric lacks: known media and text toasts. */
public class Host {

	static void setUp() {
		// Turns off CloseGuard's reports of resources left unclosed.
		CloseGuard.setEnabled(false);
		// Every media source reports 60000 ms, so players built from any resource can prepare and
		// play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The host keeps each camera's parameters across tests: each test gets a fresh camera.
		ReflectionHelpers.<Map<?, ?>>getStaticField(ShadowCamera.class, "cameraParameters").clear();
	}

	static searchlight_cat launch() {
		// Each call builds a new activity through create, start, resume and layout; earlier ones
		// are not destroyed.
		return Robolectric.buildActivity(searchlight_cat.class).setup().get();
	}

	static SharedPreferences prefs(Context context) {
		// This is the private "flashlight" file, which lasts across the launches within a test.
		return context.getSharedPreferences("flashlight", Context.MODE_PRIVATE);
	}

	/** The flash mode that every opening of the one camera shares. */
	static String flashMode() {
		return Camera.open().getParameters().getFlashMode();
	}

	static int background(View view) {
		// Gives the drawable resource id the background was created from.
		return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The image that a background decoded as a bitmap came from. */
	static int backgroundBitmap(View view) {
		return Shadows.shadowOf(((BitmapDrawable) view.getBackground()).getBitmap()).getCreatedFromResId();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Taps a button of the latest dialog and lets its listener run. */
	static void press(int which) {
		dialog().getButton(which).performClick();
		// The 10 ms step runs whatever the click posted to the main looper.
		step(10);
	}

	/**
	 * Moves the clock on in 10 ms steps and runs the tasks that are due at each, a bounded
	 * number: disco mode's poll is due again at once, so the looper is never idle there.
	 */
	static void step(long millis) {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		// For example, step(30) makes three 10 ms moves and runs at most 60 tasks. step(15) still
		// makes two moves, 20 ms in all, since the loop rounds up to whole steps.
		for (long t = 0; t < millis; t += 10) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			for (int i = 0; i < 20 && !looper.isIdle(); i++)
				looper.runOneTask();
		}
	}

	static AlertDialog dialog() {
		// Null when no dialog has been shown since the last ShadowAlertDialog.reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A device's text toast has a TextView as its view. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			TextView view = new TextView(context);
			view.setText(text);
			toast.setView(view);
			return toast;
		}
	}
}
