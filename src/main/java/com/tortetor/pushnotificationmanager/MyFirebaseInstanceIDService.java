/*
 * Saves the refreshed Firebase registration token in the private "jri_app_store" preferences under
 * "push_registration_id", so other code can read the latest token from there.
 */
package com.tortetor.pushnotificationmanager;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		Log.d(TAG, "Refreshed token received");
		SharedPreferences preferences = this.getSharedPreferences("jri_app_store", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
		editor.putString("push_registration_id", refreshedToken);
		// commit writes synchronously and returns only once the value is stored.
		editor.commit();

	}
	
}
