/*
 * Lists six FAQ topics, with labels loaded from string resources, in a list view. Tapping one of
 * the first five rows opens FAQWebViewActivity with a bundled HTML file name and the row label.
 * Tapping the last row opens FAQSubListActivity with a title instead. The screen registers itself
 * in ActivityRegistry.activities for the app-wide exit.
 */
package com.tortetor.faq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import app.contactus.StringItemAdapter;
import app.home.menu.HomeHeader;
import app.core.common.ActivityRegistry;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

public class FAQListActivity extends Activity implements AdapterView.OnItemClickListener {

	public HomeHeader header;
	public String[] labels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faqlist_screen);
		
		((JRIApplication) getApplicationContext()).trackScreen(FAQListActivity.class.getSimpleName());
		// Registered as a top-level activity, so ActivityRegistry.finishActivities closes it;
		// onDestroy removes it.
		ActivityRegistry.activities.addElement(this);
		
		ListView listView = (ListView) findViewById(R.id.lstFAQ);
		listView.setOnItemClickListener(this);
		
		// Adding header details views.
		View menuHeader = findViewById(R.id.viewHeader);
		header = new HomeHeader(this, menuHeader, 6);
		
		Resources resources = this.getResources();
		// The order of the labels must match the positions in onItemClick; adding a topic means
		// changing both.
		labels = new String[6];
		labels[0] = resources.getString(R.string.general_txt);
		labels[1] = resources.getString(R.string.my_accoun_txt);
		labels[2] = resources.getString(R.string.recharges_txt);
		labels[3] = resources.getString(R.string.transaction_txt);
		labels[4] = resources.getString(R.string.refunds_txt);
		labels[5] = resources.getString(R.string.tc_txt);
		StringItemAdapter txtItemAdapter = new StringItemAdapter(this, R.layout.layout_paymentmode_item, labels);
		listView.setAdapter(txtItemAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// FAQWebViewActivity reads the label under "FILE_LABLE"; only the sub-list case switches
		// to the "TITLE" key.
		String labelKey = "FILE_LABLE";
		String label;
		
		switch (position) {
		case 0:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq-general.html");
			label = labels[position];
			break;
		case 1:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq-my-acc.html");
			label = labels[position];
			break;
		case 2:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq_my_recharges.html");
			label = labels[position];
			break;
		case 3:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq-my-tran.html");
			label = labels[position];
			break;
		case 4:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq-my-refund.html");
			label = labels[position];
			break;
		case 5:
			// The terms row opens the policy sub-list instead of a page, with the
			// terms-and-conditions string as its title rather than the row label.
			intent = new Intent(this, FAQSubListActivity.class);
			label = getResources().getString(R.string.terms_and_conditions_txt);
			labelKey = "TITLE";
			break;
		default:
			// Any other position falls back to the general page.
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "faq-general.html");
			label = labels[position];
			break;
		}
		// The label is put under whichever key the case chose, so the web view and sub-list
		// screens each find it under their own key.
		intent.putExtra(labelKey, label);
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		header.refreshAll();
	}

	@Override
	public void onDestroy() {
		ActivityRegistry.activities.removeElement(this);
		super.onDestroy();
	}
}
