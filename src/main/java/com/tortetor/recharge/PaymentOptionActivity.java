package com.tortetor.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.home.menu.HomeHeader;

import com.tortetor.homescreen.R;

/**
 * Payment options for a recharge, opened by RechargeActivity and the repeat list with
 * "RECHARGE_INFO" and "RECHARGE_PAYMENT_DATA". For now it holds only what its callers name; the
 * screen and its submit job come later.
 */
public class PaymentOptionActivity extends Activity {

	/** The recharge submit; its error dialogs read activity. */
	public class PaymentSubmitTask {
		public final PaymentOptionActivity activity = PaymentOptionActivity.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_option);

		new HomeHeader(this, findViewById(R.id.viewHeader), 11);
	}
}
