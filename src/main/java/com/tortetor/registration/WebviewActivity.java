/*
 * Shows a bundled HTML page, named by the FILE_NAME extra, in a WebView with JavaScript enabled. A
 * loading dialog follows the page's load progress through ProgressChromeClient.
 */
package com.tortetor.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.core.common.LoadingDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

public class WebviewActivity extends Activity
{
	public LoadingDialog loadingDialog;
	public String fileName;
	
	public class ProgressChromeClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int progress)
		{	
			// The loading dialog is shown while the page is below 100 percent and dismissed at 100.
			// The isFinishing check avoids showing it on a window that is closing.
			if (progress < 100)
			{
				if (!isFinishing() && !loadingDialog.isShowing())
				{
					loadingDialog.show();
				}
			}
			else
			{
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		((JRIApplication)getApplicationContext()).trackScreen(WebviewActivity.class.getSimpleName());
		
		WebView webview;
		
		loadingDialog = new LoadingDialog(this);			
		// A transparent window background leaves only the dialog's own content visible.
		ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent));
		loadingDialog.getWindow().setBackgroundDrawable(colorDrawable);
		
		Intent intent = getIntent();
		fileName = intent.getStringExtra("FILE_NAME");		

		webview = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.requestFocusFromTouch();
        webview.setWebChromeClient(new ProgressChromeClient());
		// The page is read from the app assets under webpage/, using the name passed by the
		// caller.
		webview.loadUrl("file:///android_asset/webpage/" + fileName);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// The page has already been loaded in onCreate by this point, so the restored name only
		// feeds the next save.
		fileName = savedInstanceState.getString("FILE_NAME");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putString("FILE_NAME", fileName);
	}
	

	@Override
	public void onDestroy()
	{
		// Dismissing the dialog before destruction keeps it from outliving the activity's window.
		loadingDialog.dismiss();
		super.onDestroy();
	}
}
