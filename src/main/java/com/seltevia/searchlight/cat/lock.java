/*
 * Shows a full-screen lock view whose mask image fades out on a long animation. The unlock button
 * simply finishes the activity, saving nothing, and returns to whatever screen launched it.
 */
package com.seltevia.searchlight.cat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

public class lock extends Activity {
	private Button unlock_BT;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.lock);
		ImageView mask = (ImageView) findViewById(R.id.mask_IV);
		Animation myAnimation_out = AnimationUtils.loadAnimation(this,
				R.anim.fade_out_long);
		// setAnimation is used before the view is drawn, and an animation loaded without a start
		// time begins on its first drawn frame.
		mask.setAnimation(myAnimation_out);
		unlock_BT = (Button) findViewById(R.id.unlock_BT);
		unlock_BT.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

	}
}
