package com.tortetor.payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.home.menu.HomeHeader;

import com.tortetor.homescreen.R;

/**
 * Gateway list for a chosen payment mode, opened by AddMoneyPaymentListActivity with
 * "PAYMENT_DETAILS", "PREFERRED_PAYMENT_LIST" and "IS_PREFERRED_PAYMENT". For now it holds only
 * what its callers name; the screen and its tasks' jobs come later.
 */
public class PaymentGatewayListActivity extends Activity {

	/** Loads the gateways or banks; its error runnables read activity. */
	public class BankListTask {
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;
	}

	/** Starts a card top-up; its error runnables read activity. */
	public class InitiateCardTopupTask {
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;
	}

	/** Starts a transaction; its error runnables read activity. */
	public class InitiateTransactionTask {
		public final PaymentGatewayListActivity activity = PaymentGatewayListActivity.this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_gateway_list);

		new HomeHeader(this, findViewById(R.id.viewHeader), 12);
	}
}
