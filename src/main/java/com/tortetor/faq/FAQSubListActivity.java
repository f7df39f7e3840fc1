/*
 * Lists four policy pages, with labels loaded from string resources, in the FAQ list layout.
 * Tapping a row opens FAQWebViewActivity with the matching bundled HTML file name and the row
 * label. The screen registers in ActivityRegistry.subActivities, so the app-wide exit closes it
 * with the other sub-screens. The "TITLE" extra sent by FAQListActivity is not read here.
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

public class FAQSubListActivity extends Activity implements AdapterView.OnItemClickListener {
	public HomeHeader header;
	public String[] labels;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_faqlist_screen);
		
		((JRIApplication) getApplicationContext()).trackScreen(FAQSubListActivity.class.getSimpleName());
		// Tracked as a sub-activity rather than a top-level one; onDestroy removes it again.
		ActivityRegistry.subActivities.addElement(this);
		
		ListView listView = (ListView) findViewById(R.id.lstFAQ);
		listView.setOnItemClickListener(this);
		
		// Adding header details views.
		View menuHeader = findViewById(R.id.viewHeader);
		// The header is built with the same argument, 6, as the FAQ list screen.
		header = new HomeHeader(this, menuHeader, 6);
		
		Resources resources = this.getResources();
		// The order of the labels must match the positions in onItemClick, which pairs each
		// position with its HTML file.
		labels = new String[4];
		labels[0] = resources.getString(R.string.terms_and_conditions_txt);
		labels[1] = resources.getString(R.string.privacy_policy_txt);
		labels[2] = resources.getString(R.string.fraud_policy_txt);
		labels[3] = resources.getString(R.string.refunds_policy_txt);
		
		StringItemAdapter txtItemAdapter = new StringItemAdapter(this, R.layout.layout_paymentmode_item, labels);
		listView.setAdapter(txtItemAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		
		switch (position) {
		// Each case sends the file under "FILE_NAME" and the label under "FILE_LABLE", the keys
		// FAQWebViewActivity reads.
		case 0:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "terms.html");
			intent.putExtra("FILE_LABLE", labels[position]);
			break;
		case 1:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "privacy.html");
			intent.putExtra("FILE_LABLE", labels[position]);
			break;
		case 2:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "fraud_policy.html");
			intent.putExtra("FILE_LABLE", labels[position]);
			break;
		case 3:
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "refund_policy.html");
			intent.putExtra("FILE_LABLE", labels[position]);
			break;
		default:
			// Any other position falls back to the terms page with the first label.
			intent = new Intent(this, FAQWebViewActivity.class);
			intent.putExtra("FILE_NAME", "terms.html");
			intent.putExtra("FILE_LABLE", labels[0]);
			break;
		}
		startActivityForResult(intent, 0);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		header.refreshAll();
	}

	@Override
	public void onDestroy() {
		ActivityRegistry.subActivities.removeElement(this);
		super.onDestroy();
	}
}
