/*
 * Robolectric tests of the main screen's popup menu, built by CustomMenu with four items in one
 * row, and of the dialogs and intents those items start. They also cover the back key's pro dialog
 * and the third-launch share prompt. Helpers send the menu key, read the latest popup window from
 * the application shadow, and tap an item by index in the first table row. A fresh activity is
 * launched before each test.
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
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.TextToast.class)
public class MenuTest {

	private searchlight_cat activity;

	@Before
	public void setUp() {
		Host.setUp();
		activity = Host.launch();
	}

	private void key(int keyCode) {
		// Both halves of a press are sent, so handlers on either key down or key up see it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	private PopupWindow menu() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private ViewGroup menuRow() {
		// All four items sit in row 0, so the index passed to choose is the item's place in the
		// menu.
		return (ViewGroup) ((TableLayout) menu().getContentView().findViewById(R.id.custom_menu_table)).getChildAt(0);
	}

	/** Opens the menu and taps its item at index: Good, Bad, Sound settings, Power. */
	private void choose(int index) {
		key(KeyEvent.KEYCODE_MENU);
		menuRow().getChildAt(index).performClick();
	}

	private Intent started() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void theMenuKeyShowsAndHidesTheMenuAndAnItemHidesItAndRuns() {
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(menu().isShowing());
		assertEquals(4, menuRow().getChildCount());
		assertEquals("Power", Host.text(menuRow().getChildAt(3).findViewById(R.id.custom_menu_item_caption)));
		// A second menu key press hides the popup.
		key(KeyEvent.KEYCODE_MENU);
		assertFalse(menu().isShowing());

		choose(0);
		// Tapping an item hides the menu before the item's action runs, here the Good dialog.
		assertFalse(menu().isShowing());
		assertEquals(activity.getString(R.string.show_appre_by), shadowOf(Host.dialog()).getTitle().toString());
	}

	@Test
	public void goodSharesRatesAndMails() {
		choose(0);
		AlertDialog good = Host.dialog();
		good.findViewById(R.id.good_button1).performClick();
		// good_button1 opens a share dialog whose message begins "show me now", and OK posts it.
		assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("show me now"));
		Host.press(AlertDialog.BUTTON_POSITIVE);
		good.findViewById(R.id.good_button2).performClick();
		// good_button2 opens the app's market search, and good_button3 opens a mail chooser with a
		// fixed subject.
		assertEquals("market://search?q=com.seltevia.searchlight.cat", started().getData().toString());
		good.findViewById(R.id.good_button3).performClick();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("[Searchlight Cat] : I like it!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void badMailsTheDeviceAndTheControlMethod() {
		choose(1);
		Host.dialog().findViewById(R.id.bad_button).performClick();
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// With no stored method, the mail ends with "Control Method: 0".
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Control Method: 0"));
	}

	private void setSounds(boolean on, int button) {
		choose(2);
		CheckBox startup = (CheckBox) Host.dialog().findViewById(R.id.startup_sound_CB);
		// Both boxes start checked; the caller sets both and closes the dialog with the given
		// button.
		assertTrue(startup.isChecked());
		startup.setChecked(on);
		((CheckBox) Host.dialog().findViewById(R.id.button_sound_CB)).setChecked(on);
		Host.press(button);
	}

	@Test
	public void soundSettingsOkStoresAndAppliesAndCancelChangesNothing() {
		// Cancel keeps the sounds on, so the on sound still plays.
		setSounds(false, AlertDialog.BUTTON_NEGATIVE);
		activity.findViewById(R.id.Button01).performClick();
		assertTrue(activity.on_play.isPlaying());

		activity = Host.launch();
		// OK stores the change: on a new launch the button is silent and the startup sound does
		// not play.
		setSounds(false, AlertDialog.BUTTON_POSITIVE);
		activity.findViewById(R.id.Button01).performClick();
		assertFalse(activity.on_play.isPlaying());
		assertFalse(Host.launch().mp.isPlaying());
	}

	@Test
	public void powerToastsTheBatteryIconForEachLevelBandOncePerTap() {
		// Each level falls in a different band: 95, 70, 50, 8 and 3 map to battery_1 through
		// battery_5 in turn.
		int[] levels = { 95, 70, 50, 8, 3 };
		int[] icons = { R.drawable.battery_1, R.drawable.battery_2, R.drawable.battery_3,
				R.drawable.battery_4, R.drawable.battery_5 };
		for (int i = 0; i < levels.length; i++) {
			activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", levels[i]).putExtra("scale", 100));
			choose(3);
			// One more toast per tap proves that Power shows exactly one toast each time.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
			// The toast's view holds the icon as child 0 and the percent text as child 1.
			assertEquals(icons[i], shadowOf(((ImageView) toast.getChildAt(0)).getDrawable()).getCreatedFromResId());
			assertEquals(levels[i] + " %", Host.text(toast.getChildAt(1)));
		}
	}

	@Test
	public void backShowsTheProDialogWhereCancelStaysAndExitCloses() {
		key(KeyEvent.KEYCODE_BACK);
		// Back shows the pro dialog. OK opens the pro app's market page, the neutral button leaves
		// the activity running, and the negative button finishes it.
		assertNotNull(Host.dialog().findViewById(R.id.buy_RL));
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://search?q=pname:com.seltevia.searchlight.cat.pro", started().getData().toString());
		key(KeyEvent.KEYCODE_BACK);
		Host.press(AlertDialog.BUTTON_NEUTRAL);
		assertFalse(activity.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	private AlertDialog thirdLaunchPrompt() {
		Host.launch();
		Host.launch();
		// Dialogs from the first two of these launches are cleared, so the returned dialog, or
		// null, belongs to the third launch.
		ShadowAlertDialog.reset();
		Host.launch();
		return Host.dialog();
	}

	@Test
	public void theSharePromptPostsAndItsTickedBoxStopsIt() {
		// setUp's launch was the first; the third one brings the prompt, with no hint on top.
		Host.prefs(activity).edit().putString("change_method_check", "YES").commit();
		Host.launch();
		Host.launch();
		// OK on the prompt opens the share dialog and leaves facebook_check unset or true.
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(Host.dialog()).getMessage().toString().startsWith("show me now"));
		assertTrue(Host.prefs(activity).getBoolean("facebook_check", true));

		AlertDialog prompt = thirdLaunchPrompt();
		((CheckBox) prompt.findViewById(R.id.facebook_dont_show_CB)).setChecked(true);
		// Closing with the box ticked stores facebook_check as false, after which a later third
		// launch shows no prompt.
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Host.prefs(activity).getBoolean("facebook_check", true));
		assertNull(thirdLaunchPrompt());
	}
}
