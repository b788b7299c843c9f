/*
 * Robolectric tests of the skin picker in the sliding drawer, a grid of twenty skins shown by
 * MyGridViewAdapter. Free skins apply at once and are kept for the next launch. Locked skins open
 * the click activity, which offers an ad or the pro version. openLocked pauses the main activity,
 * builds the click activity from the started intent and returns it. A test can then act on the
 * offer and resume the main screen.
 */
package com.seltevia.searchlight.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SlidingDrawer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TextToast.class)
public class SkinsTest {

	private ActivityController<searchlight_cat> main;
	private searchlight_cat activity;
	private GridView grid;

	@Before
	public void setUp() {
		Host.setUp();
		main = Robolectric.buildActivity(searchlight_cat.class).setup();
		activity = main.get();
		grid = (GridView) activity.findViewById(R.id.myContent1);
	}

	private int handleIcon() {
		// The drawer handle's image resource, which tells an open drawer from a closed one.
		return shadowOf(((ImageView) activity.findViewById(R.id.myImage1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDrawerShowsTheSkinsAndAFreeOneAppliesAtOnce() {
		activity.findViewById(R.id.ButtonURight).performClick();
		// Two seconds lets the drawer's open animation finish.
		Host.step(2000);
		assertTrue(((SlidingDrawer) activity.findViewById(R.id.drawer1)).isOpened());
		assertEquals(R.drawable.lock_icon3, handleIcon());
		// Position 3 is in the unlock list and hides its lock mark; position 4 shows the mark
		// along with its caption and icon.
		assertEquals(20, grid.getAdapter().getCount());
		View free = grid.getAdapter().getView(3, null, grid);
		View locked = grid.getAdapter().getView(4, null, grid);
		assertEquals(View.INVISIBLE, free.findViewById(R.id.lock_buy_IV).getVisibility());
		assertEquals(View.VISIBLE, locked.findViewById(R.id.lock_buy_IV).getVisibility());
		assertEquals("Boni yellow", Host.text(locked.findViewById(R.id.text)));
		assertEquals(R.drawable.button_03,
				shadowOf(((ImageView) locked.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

		// Position 2 is a button skin, so the light button and glow view change at once; position
		// 3 changes the screen background.
		grid.performItemClick(null, 2, 2);
		assertEquals(R.drawable.b2_off_bt, Host.background(activity.findViewById(R.id.Button01)));
		assertEquals(R.drawable.b2_4, Host.background(activity.findViewById(R.id.bg_light_IV)));
		grid.performItemClick(null, 3, 3);
		assertEquals(R.drawable.bg2, Host.backgroundBitmap(activity.findViewById(R.id.RelativeLayout01)));
		// A new launch shows both choices, so they were stored.
		searchlight_cat next = Host.launch();
		assertEquals(R.drawable.b2_off_bt, Host.background(next.findViewById(R.id.Button01)));
		assertEquals(R.drawable.bg2, Host.backgroundBitmap(next.findViewById(R.id.RelativeLayout01)));

		((SlidingDrawer) activity.findViewById(R.id.drawer1)).animateClose();
		Host.step(2000);
		// Once closed, the handle shows lock_icon4.
		assertEquals(R.drawable.lock_icon4, handleIcon());
	}

	private click openLocked(int position) {
		grid.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A locked position starts the click activity instead of applying the skin.
		assertEquals(click.class.getName(), intent.getComponent().getClassName());
		// The main screen is paused, as it would be while the offer is up, before the offer
		// activity is built.
		main.pause();
		return Robolectric.buildActivity(click.class, intent).setup().get();
	}

	@Test
	public void aLockedSkinIsWonByTappingTheAd() {
		click offer = openLocked(5);
		// Position 5's offer previews bg_03 and shows both the ad panel and the pro panel.
		assertEquals(R.drawable.bg_03, Host.background(offer.findViewById(R.id.imageView1)));
		assertEquals(View.VISIBLE, offer.findViewById(R.id.relativeLayout2).getVisibility());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.relativeLayout4).getVisibility());
		assertEquals(offer.getString(R.string.pro_version), Host.text(offer.findViewById(R.id.textView2)));

		offer.findViewById(R.id.ad).performClick();
		// Tapping the ad closes the offer, and on resume the main screen shows skin bg3.
		assertTrue(offer.isFinishing());
		main.resume();
		assertEquals(R.drawable.bg3, Host.backgroundBitmap(activity.findViewById(R.id.RelativeLayout01)));
	}

	@Test
	public void withoutAnAdOnlyTheProOfferShowsAndAnEvenSkinIsAButton() {
		// With no active network, the offer hides the ad panel and its text says the ad failed.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click offer = openLocked(6);
		assertEquals(View.INVISIBLE, offer.findViewById(R.id.relativeLayout2).getVisibility());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.relativeLayout4).getVisibility());
		assertEquals(offer.getString(R.string.ad_failed_unlock_all), Host.text(offer.findViewById(R.id.textView2)));

		offer.findViewById(R.id.buy_BT).performClick();
		assertNotNull(Host.dialog().findViewById(R.id.buy_RL));
		// buy_BT's pro dialog opens the pro market page on OK, and cancel_BT closes the offer.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://search?q=pname:com.seltevia.searchlight.cat.pro",
				shadowOf(offer).getNextStartedActivity().getData().toString());
		offer.findViewById(R.id.cancel_BT).performClick();
		assertTrue(offer.isFinishing());

		offer = openLocked(6);
		offer.findViewById(R.id.ad).performClick();
		// Tapping the ad on position 6 stores button_type 3.
		assertEquals(3, Host.prefs(offer).getInt("button_type", 0));
	}
}
