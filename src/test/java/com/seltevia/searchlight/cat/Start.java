/*
 * Captures the launch screen under Robolectric's native graphics: Host prepares and starts the
 * activity, then start hands its decor view, and the latest dialog's when one exists, to write,
 * which renders each into a bitmap and saves it as a PNG.
 */
package com.seltevia.searchlight.cat;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the launcher activity on Robolectric, its host here, and writes what the
 * screen shows to target/screen.png and the dialog on top of it to target/dialog.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", shadows = Host.TextToast.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.setUp();
		searchlight_cat activity = Host.launch();
		write(activity.getWindow().getDecorView(), "target/screen.png");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog gives null when no dialog was shown, so dialog.png is then not written.
		if (dialog != null)
			write(dialog.getWindow().getDecorView(), "target/dialog.png");
	}

	private static void write(View view, String path) throws Exception {
		// The size comes from the view's layout, so a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote " + new java.io.File(path).getAbsolutePath());
	}
}
