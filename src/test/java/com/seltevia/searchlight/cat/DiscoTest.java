/*
 * Robolectric tests of disco mode, in which the main screen listens to the microphone and flashes
 * the screen and torch on loud sound. A MediaRecorder shadow reports a level that the test sets,
 * but only while recording, so tests can tell a live microphone from a stopped one. Each test
 * enters the mode through ButtonRight and waits for the switch to the disco panel. It then sets a
 * level and steps the clock so the activity's polling reads it.
 */
package com.seltevia.searchlight.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.TextToast.class, DiscoTest.Microphone.class})
public class DiscoTest {

	/** The microphone hears the level the test sets, while it records. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		/**
		 * Static, so it outlives a single test; setUp sets it back to 0.
		 */
		static int level;

		@Implementation
		protected int getMaxAmplitude() {
			// Any other recorder state reads as silence, so a stopped microphone can't light the
			// screen.
			return getState() == STATE_RECORDING ? level : 0;
		}
	}

	private ActivityController<searchlight_cat> main;
	private searchlight_cat activity;

	@Before
	public void setUp() {
		Host.setUp();
		Microphone.level = 0;
		main = Robolectric.buildActivity(searchlight_cat.class).setup();
		activity = main.get();
	}

	private int recorderState() {
		// Reads the activity's private recorder field mr and returns the state of its shadow.
		return Shadow.<ShadowMediaRecorder>extract(ReflectionHelpers.getField(activity, "mr")).getState();
	}

	// Thirty milliseconds of clock gives the poll three 10 ms steps to read the new level before
	// the background and flash mode are checked.
	private void hear(int level, int background, String flashMode) {
		Microphone.level = level;
		Host.step(30);
		assertEquals(background, Host.background(activity.findViewById(R.id.RelativeLayout01)));
		assertEquals(flashMode, Host.flashMode());
	}

	@Test
	public void discoModeFlashesToLoudSoundAndButton2RightFlipsBack() {
		activity.findViewById(R.id.ButtonRight).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.Button2Right).getVisibility());
		assertEquals(R.drawable.black, Host.background(activity.findViewById(R.id.RelativeLayout01)));
		// The first entry into disco mode shows a hint dialog with a don't-show box.
		AlertDialog hint = Host.dialog();
		((CheckBox) hint.findViewById(R.id.dont_show_CB)).setChecked(true);
		Host.press(AlertDialog.BUTTON_POSITIVE);
		// Ticking the box and pressing OK stores "YES" under disco_check, which the end of this
		// test relies on.
		assertEquals("YES", Host.prefs(activity).getString("disco_check", ""));
		// Waiting 1100 ms lets the panel switch finish: RelativeLayout03 is the disco panel and
		// RelativeLayout02 the main one.
		Host.step(1100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout03).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.RelativeLayout02).getVisibility());

		// A level of 9000 turns the screen white and the torch on; a level of 100 turns both off
		// again.
		hear(9000, R.drawable.white, "torch");
		hear(100, R.drawable.black, "auto");
		Host.step(1000);
		assertEquals(R.drawable.searchlight_discomode_on, Host.background(activity.findViewById(R.id.mode_IV)));

		activity.findViewById(R.id.Button2Right).performClick();
		Host.step(1100);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.RelativeLayout02).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.RelativeLayout03).getVisibility());
		// Leaving disco mode leaves the recorder prepared but not recording, so the loud level
		// below reads as 0 and the flash stays on auto.
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorderState());
		Microphone.level = 9000;
		Host.step(30);
		assertEquals("auto", Host.flashMode());

		// Clearing the recorded dialogs lets the null check prove that no hint is shown on
		// re-entry.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.ButtonRight).performClick();
		assertNull(Host.dialog());
		Host.step(1100);
		hear(9000, R.drawable.white, "torch");
	}

	@Test
	public void pausingDiscoModeStopsTheMicrophoneUntilItResumes() {
		activity.findViewById(R.id.ButtonRight).performClick();
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		main.pause();
		// Pausing drops the recorder back to prepared; after resume and the panel switch, a loud
		// level lights the screen again.
		assertEquals(ShadowMediaRecorder.STATE_PREPARED, recorderState());
		main.resume();
		Host.step(1100);
		hear(9000, R.drawable.white, "torch");
	}

	@Test
	public void sensitivityOkSetsTheThresholdAndCancelKeepsIt() {
		activity.findViewById(R.id.ButtonRight).performClick();
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		Host.step(1100);
		// At the default sensitivity a level of 5000 is not loud enough to light the screen.
		hear(5000, R.drawable.black, "auto");

		activity.findViewById(R.id.Button2Left).performClick();
		SeekBar bar = (SeekBar) Host.dialog().findViewById(R.id.SeekBar01);
		// The sensitivity bar runs from 0 to 10000 and starts at 2000.
		assertEquals(10000, bar.getMax());
		assertEquals(2000, bar.getProgress());
		bar.setProgress(6000);
		// Cancel discards the moved bar: 5000 still stays dark, and reopening the dialog shows
		// 2000 again.
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		hear(5000, R.drawable.black, "auto");

		activity.findViewById(R.id.Button2Left).performClick();
		bar = (SeekBar) Host.dialog().findViewById(R.id.SeekBar01);
		assertEquals(2000, bar.getProgress());
		bar.setProgress(6000);
		// OK keeps 6000, after which the same 5000 level lights the screen.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		hear(5000, R.drawable.white, "torch");
	}
}
