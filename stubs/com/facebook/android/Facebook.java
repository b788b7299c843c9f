/*
 * Stand-in for the Facebook SDK's sign-in and posting service. There is no sign-in and nothing
 * is sent anywhere: dialog shows a plain dialog with the post's name, description and link,
 * and reports Share as onComplete and Cancel as onCancel.
 */
package com.facebook.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	/**
	 * appId is dropped, whereas the SDK keeps it for sign-in.
	 */
	public Facebook(String appId) {
	}

	public void setAppId(String appId) {
	}

	public void dialog(Context context, String action, final Bundle parameters,
			final DialogListener listener) {
		new AlertDialog.Builder(context)
		.setTitle(action)
		.setMessage(parameters.getString("name") + "\n" + parameters.getString("description")
				+ "\n" + parameters.getString("link"))
		.setPositiveButton("Share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.onComplete(parameters);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				listener.onCancel();
			}
		})
		.show();
	}

	/**
	 * This is empty, whereas the SDK finishes its sign-in here from the activity result.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
