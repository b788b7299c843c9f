package com.seltevia.searchlight.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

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
		assertEquals(R.drawable.b1_off_bt,
				shadowOf(activity.findViewById(R.id.Button01).getBackground()).getCreatedFromResId());
		BitmapDrawable background = (BitmapDrawable) activity.findViewById(R.id.RelativeLayout01).getBackground();
		assertEquals(R.drawable.bg1, shadowOf(background.getBitmap()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.bg_light_IV).getVisibility());
		assertEquals("00 : 00", ((TextView) activity.findViewById(R.id.TextView01)).getText().toString());
		assertTrue(activity.mp.isPlaying());

		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.no_reaction), shadowOf(hint).getTitle().toString());
		((CheckBox) hint.findViewById(R.id.dont_show_CB)).setChecked(true);
		hint.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("YES", activity.getSharedPreferences("flashlight", Context.MODE_PRIVATE)
				.getString("change_method_check", ""));

		ShadowAlertDialog.reset();
		Host.launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Host.launch();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.facebook_dont_show_CB));
	}
}
