package com.seltevia.searchlight.cat;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import dalvik.system.CloseGuard;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The host's part that a device has and Robolectric lacks: known media and text toasts. */
public class Host {

	static void setUp() {
		CloseGuard.setEnabled(false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	static searchlight_cat launch() {
		return Robolectric.buildActivity(searchlight_cat.class).setup().get();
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
