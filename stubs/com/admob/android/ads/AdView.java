/*
 * Stand-in for the AdMob SDK's ad view: a plain placeholder showing the word "Ad". Given its
 * listener, it asks for an ad, which arrives when the device has an active network connection
 * and fails when it has none. Nothing is fetched or shown from anywhere.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.rgb(255, 213, 79));
	}

	/**
	 * The listener is called at once, from the network state alone, whereas the SDK answers after
	 * a real request.
	 */
	public void setAdListener(AdListener listener) {
		NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (network != null && network.isConnected())
			listener.onReceiveAd(this);
		else
			listener.onFailedToReceiveAd(this);
	}
}
