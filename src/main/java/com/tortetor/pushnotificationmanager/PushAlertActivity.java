/*
 * Full-screen alert that shows the latest push message text. It reads the text that
 * MyFirebaseMessagingService stored under "fcm_message" in the "jri_app_store" preferences and
 * then clears that entry, so reopening the alert later shows an empty message. The close button
 * finishes the activity.
 */
package com.tortetor.pushnotificationmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

public class PushAlertActivity extends Activity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_push_alert);

		JRIApplication application = (JRIApplication) this.getApplicationContext();
		application.trackScreen(PushAlertActivity.class.getSimpleName());
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		FrameLayout frameBG = (FrameLayout)this.findViewById(R.id.frameAlertBG);
		Button closeButton = (Button)this.findViewById(R.id.btnClose);
		TextView txtCardDate = (TextView)this.findViewById(R.id.txtCardDate);
		TextView txtMessage = (TextView)this.findViewById(R.id.txtMessage);
		// Sizes the background frame to the full pixel width and height of the default display
		// read above.
		frameBG.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,screenHeight));
		closeButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
        SharedPreferences preferences = this.getSharedPreferences("jri_app_store", MODE_PRIVATE);
        String pushMessage = preferences.getString("fcm_message", "");
        
        // Clearing the entry right after reading it means each stored message is displayed only
        // once.
        SharedPreferences.Editor editor = preferences.edit();
		editor.putString("fcm_message", "");
		editor.commit();

        txtCardDate.setText(this.getResources().getString(R.string.just_rechareg_it_txt));
        txtMessage.setText(pushMessage);
        
        
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only the close button is handled, and it simply ends the activity.
			case R.id.btnClose:{
				this.finish();
			}
		}
		
	}



}
