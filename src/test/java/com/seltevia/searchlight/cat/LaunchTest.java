/*
 * Robolectric test of the main screen's first launches. It checks skin zero's images, the light
 * off with a zeroed timer and the startup sound. It also checks the control-method hint that a
 * ticked box turns off, and the share prompt that comes on the third launch. Preferences persist
 * across the launches within the test.
 */
package com.seltevia.searchlight.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TextToast.class)
public class LaunchTest {

	@Before
	public void setUp() {
		Host.setUp();
	}

	@Test
	public void launchShowsSkinZeroAndTheHintUntilTickedAndSharesOnTheThirdLaunch() {
		searchlight_cat activity = Host.launch();
		assertEquals(R.drawable.b1_off_bt, Host.background(activity.findViewById(R.id.Button01)));
		assertEquals(R.drawable.bg1, Host.backgroundBitmap(activity.findViewById(R.id.RelativeLayout01)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_light_IV).getVisibility());
		assertEquals("00 : 00", Host.text(activity.findViewById(R.id.TextView01)));
		assertTrue(activity.mp.isPlaying());

		AlertDialog hint = Host.dialog();
		assertEquals(activity.getString(R.string.no_reaction), shadowOf(hint).getTitle().toString());
		((CheckBox) hint.findViewById(R.id.dont_show_CB)).setChecked(true);
		// Ticking don't-show and pressing OK stores "YES" under change_method_check, so the second
		// launch shows no dialog.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("YES", Host.prefs(activity).getString("change_method_check", ""));

		ShadowAlertDialog.reset();
		Host.launch();
		// The reset before this launch means a null result can only mean the second launch showed
		// nothing.
		assertNull(Host.dialog());
		Host.launch();
		// The third launch shows the share prompt, recognised by its facebook don't-show box.
		assertNotNull(Host.dialog().findViewById(R.id.facebook_dont_show_CB));
	}
}
