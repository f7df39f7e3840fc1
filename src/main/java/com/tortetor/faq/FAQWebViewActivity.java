/*
 * Shows a bundled HTML page from the app's "webpage" asset folder, named by the "FILE_NAME" intent
 * extra, in a WebView with JavaScript enabled. ProgressChromeClient shows a transparent loading
 * dialog while the page loads and dismisses it when the page is done. The file name and label are
 * also kept in the saved-state bundle, and the screen registers in ActivityRegistry.subActivities
 * so the app-wide exit closes it.
 */
package com.tortetor.faq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.home.menu.HomeHeader;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

public class FAQWebViewActivity extends Activity {
	public HomeHeader header;
	public String fileName;
	public String fileLabel;
	public LoadingDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview_screen);
		
		((JRIApplication) getApplicationContext())
				.trackScreen(FAQWebViewActivity.class.getSimpleName());
		// Tracked as a sub-activity, so ActivityRegistry.finishSubActivities closes it; onDestroy
		// removes it.
		ActivityRegistry.subActivities.addElement(this);
		
		progressDialog = new LoadingDialog(this);
		// A transparent window background leaves only the dialog's own content drawn over the
		// page.
		progressDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));

		View menuHeader = findViewById(R.id.viewHeader);
		header = new HomeHeader(this, menuHeader, 6);

		Intent intent = this.getIntent();
		fileName = intent.getStringExtra("FILE_NAME");
		fileLabel = intent.getStringExtra("FILE_LABLE");

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocusFromTouch();
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.loadUrl("file:///android_asset/webpage/" + fileName);
	}
	
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already loaded the page from the intent extras, so these values
        // only refill the fields.
        fileName = savedInstanceState.getString("FILE_NAME");
        fileLabel = savedInstanceState.getString("FILE_LABLE");
    }

	@Override
	public void onResume() {
		super.onResume();
		header.refreshAll();
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the page name and label under the same keys the intent uses.
        outState.putString("FILE_NAME", fileName);
        outState.putString("FILE_LABLE", fileLabel);
    }
	
	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView webView, int progress) {
			// The dialog is shown below 100, while not finishing and not already showing, and
			// dismissed once the page reaches 100.
			if (progress < 100 && !FAQWebViewActivity.this.isFinishing()
					&& !progressDialog.isShowing()) {
				// The check against isShowing keeps repeated progress calls below 100 from showing
				// the dialog again; isFinishing keeps it from opening while the screen closes.
				progressDialog.show();
			} else if (progress >= 100) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed before destruction so the dialog's window is not left open after the activity
		// goes away.
		progressDialog.dismiss();
		ActivityRegistry.subActivities.removeElement(this);
		super.onDestroy();
	}
}
