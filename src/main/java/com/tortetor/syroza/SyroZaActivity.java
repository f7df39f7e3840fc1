package com.tortetor.syroza;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.home.menu.HomeHeader;

import com.tortetor.homescreen.R;

/**
 * The prepaid card screen, opened from side menu row 2. For now it shows only the header; the
 * screen comes later.
 */
public class SyroZaActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_syroza);

		new HomeHeader(this, findViewById(R.id.viewHeader), 2);
	}
}
