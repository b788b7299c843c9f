/*
 * Robolectric tests of the main light button and the control methods behind it. Results are read
 * from the shared camera's flash mode, the LED hardware service, the views the button changes and
 * the MediaPlayer sounds. The tests also cover the method chooser behind ButtonLeft, which stores
 * its choice under "method" in the flashlight preferences. They check how the camera is released
 * or kept across pause, resume and the lock screen. Host.setUp runs first so each test starts with
 * a fresh camera.
 */
package com.seltevia.searchlight.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IHardwareService;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TextToast.class)
public class FlashlightTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void button01TurnsTheTorchOnWithItsTimerAndOffAgain() throws Exception {
		searchlight_cat activity = Host.launch();
		View button = activity.findViewById(R.id.Button01);
		// The default method sets the flash mode to torch, swaps in the button's on image, shows
		// the glow view, sets the lamp-mode icon and plays the on sound.
		button.performClick();
		assertEquals("torch", Host.flashMode());
		assertEquals(R.drawable.b1_on_bt, Host.background(button));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_light_IV).getVisibility());
		assertEquals(R.drawable.searchlight_lampmode_on, Host.background(activity.findViewById(R.id.mode_IV)));
		assertTrue(activity.on_play.isPlaying());
		Thread.sleep(1100);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// After a second the timer text reads "00 : 01"; turning the light off resets it to "00 :
		// 00".
		assertEquals("00 : 01", Host.text(activity.findViewById(R.id.TextView01)));

		button.performClick();
		assertEquals("auto", Host.flashMode());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_light_IV).getVisibility());
		assertEquals("00 : 00", Host.text(activity.findViewById(R.id.TextView01)));
	}

	@Test
	public void closingWithTheLightOnStopsTheTimer() {
		ActivityController<searchlight_cat> main = Robolectric.buildActivity(searchlight_cat.class).setup();
		main.get().findViewById(R.id.Button01).performClick();
		// The light is left on and the activity destroyed; the handler must then hold no pending
		// updateTimer task.
		main.pause().stop().destroy();
		Handler handler = ReflectionHelpers.getField(main.get(), "handler");
		assertFalse(handler.hasCallbacks(ReflectionHelpers.getField(main.get(), "updateTimer")));
	}

	@Test
	public void eachStartAndResumeReleasesTheButtonSoundsItReplaces() {
		ActivityController<searchlight_cat> main = Robolectric.buildActivity(searchlight_cat.class).create().start();
		// on_play is read after start and off_play after resume; the next stop and start must
		// release both, leaving each player in the END state.
		MediaPlayer started = main.get().on_play;
		main.resume();
		MediaPlayer resumed = main.get().off_play;
		main.pause().stop().start();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(started).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(resumed).getState());
	}

	@Test
	public void theOtherMethodsUseFlashModeOnOrTheLedService() {
		// Reads the flashlight state of the LED hardware service in the same way for each method.
		IHardwareService led = IHardwareService.Stub.asInterface(null);
		// Methods 1 and 2 switch the LED service and leave the flash mode on auto. Methods 3 and 4
		// set the flash mode to "on" and leave the LED off. Either way a second tap returns to
		// auto with the LED off. Each pass stores the method and launches a new activity so the
		// method is read at start.
		for (int method = 1; method <= 4; method++) {
			Host.prefs(RuntimeEnvironment.getApplication()).edit().putInt("method", method).commit();
			View button = Host.launch().findViewById(R.id.Button01);
			button.performClick();
			assertEquals(method >= 3 ? "on" : "auto", Host.flashMode());
			assertEquals(method <= 2, led.getFlashlightEnabled());
			button.performClick();
			assertEquals("auto", Host.flashMode());
			assertFalse(led.getFlashlightEnabled());
		}
	}

	/**
	 * Makes every Camera.open fail, to drive the default method's failure path.
	 */
	@Implements(Camera.class)
	public static class NoCamera {
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("no camera");
		}
	}

	@Test
	@Config(shadows = NoCamera.class)
	public void aMethodThatFailsSaysSo() {
		Host.launch().findViewById(R.id.Button01).performClick();
		// The failure shows as a toast whose text begins "Whoops! sorry, ".
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Whoops! sorry, "));
	}

	@Test
	public void theChosenControlMethodIsStoredAndReadOnTheNextLaunch() {
		searchlight_cat activity = Host.launch();
		activity.findViewById(R.id.ButtonLeft).performClick();
		AlertDialog methods = Host.dialog();
		// The chooser lists six entries; item 3 is the Samsung method, and OK both toasts its name
		// and stores 3.
		assertEquals(6, methods.getListView().getCount());
		shadowOf(methods).clickOnItem(3);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("SAMSUNG method", ShadowToast.getTextOfLatestToast());
		assertEquals(3, Host.prefs(activity).getInt("method", 0));

		// The next launch reads the stored 3 and lights with flash mode "on".
		Host.launch().findViewById(R.id.Button01).performClick();
		assertEquals("on", Host.flashMode());
	}

	@Test
	public void theReportEntryMailsTheDeviceAndKeepsTheMethod() {
		Host.prefs(RuntimeEnvironment.getApplication()).edit().putInt("method", 2).commit();
		searchlight_cat activity = Host.launch();
		activity.findViewById(R.id.ButtonLeft).performClick();
		// Item 5 is the report entry: OK opens a chooser around a mail whose text begins "My phone
		// is ", and the stored method stays 2.
		shadowOf(Host.dialog()).clickOnItem(5);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("My phone is "));
		assertEquals(2, Host.prefs(activity).getInt("method", 0));
	}

	@Test
	public void theLockScreenKeepsTheCameraAndUnlockClosesIt() {
		ActivityController<searchlight_cat> main = Robolectric.buildActivity(searchlight_cat.class).setup();
		main.get().findViewById(R.id.Button01).performClick();
		Camera lit = ReflectionHelpers.getField(main.get(), "mCamera");
		main.pause();
		// Pausing with the light on releases the camera and clears mCamera; resume opens a new
		// camera and sets the light on it again.
		assertNull(ReflectionHelpers.getField(main.get(), "mCamera"));
		assertTrue(shadowOf(lit).isReleased());
		main.resume();
		// The light is set again on the camera opened on resume.
		assertTrue(shadowOf((Camera) ReflectionHelpers.getField(main.get(), "mCamera")).isPreviewing());

		// ButtonULeft starts the lock screen, and pausing on the way there keeps the camera open
		// with the torch on.
		main.get().findViewById(R.id.ButtonULeft).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		assertNotNull(ReflectionHelpers.getField(main.get(), "mCamera"));
		assertEquals("torch", Host.flashMode());

		lock screen = Robolectric.buildActivity(lock.class, intent).setup().get();
		// The lock screen animates mask_IV over 3000 ms, and unlock_BT finishes it.
		assertEquals(3000, screen.findViewById(R.id.mask_IV).getAnimation().getDuration());
		screen.findViewById(R.id.unlock_BT).performClick();
		assertTrue(screen.isFinishing());
	}
}
