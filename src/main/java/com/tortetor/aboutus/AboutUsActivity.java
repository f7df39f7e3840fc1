/*
 * Shows an HTML page bundled in the app's assets inside a WebView, with a header bar and a loading
 * dialog that follows the page's load progress. The "FILE_NAME" intent extra picks the page.
 * onCreate adds the activity to ActivityRegistry.infoScreens and onDestroy removes it, so the two
 * must stay paired. The inner ProgressWebChromeClient uses the activity's progressDialog field, so
 * that dialog has to exist before loadUrl starts the load.
 */
package com.tortetor.aboutus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.home.menu.HomeHeader;
import app.core.common.ActivityRegistry;
import app.core.common.LoadingDialog;

import com.tortetor.application.JRIApplication;
import com.tortetor.homescreen.R;

/**
 * Display static webpage pickup from assests folder.
 * Webpage name can pass from caller activity using
 * intent.putExtra("FILE_NAME", "filename.html");
 * intent.putExtra("FILE_LABLE", "Youe title");
 */
public class AboutUsActivity extends Activity {

	public String fileName;
	public String fileLabel;
	public HomeHeader headerBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_webview_screen);
        
        // Application Setup
        JRIApplication appState = (JRIApplication) this.getApplicationContext();
        appState.trackScreen(AboutUsActivity.class.getSimpleName());
       
        // Add to activity stack
        ActivityRegistry.infoScreens.addElement(this);
        
        // The dialog is built before the WebView starts loading, so the first progress callback
        // never finds it null. A transparent window background leaves only the dialog's own
        // content visible.
        progressDialog = new LoadingDialog(this);
        int backgroundColor = ContextCompat.getColor(this, android.R.color.transparent);
        ColorDrawable colorDrawable = new ColorDrawable(backgroundColor);
        progressDialog.getWindow().setBackgroundDrawable(colorDrawable);
        
        // Setup Header
  		View headerView = findViewById(R.id.viewHeader);
  		// The header is created here because onResume calls refreshAll on it, and onResume always
  		// runs after onCreate.
  		headerBar = new HomeHeader(this, headerView, 5);
        
        Intent intent = getIntent();
        fileName = intent.getStringExtra("FILE_NAME");
        fileLabel = intent.getStringExtra("FILE_LABLE");
                
        WebView view = (WebView) findViewById(R.id.webView);
        view.getSettings().setJavaScriptEnabled(true);
        view.requestFocusFromTouch();
        view.setWebChromeClient(new ProgressWebChromeClient());
        view.loadUrl("file:///android_asset/webpage/" + fileName);
        
	}

	public LoadingDialog progressDialog;
	public class ProgressWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// Shows the dialog while loading, and only if the activity is not finishing, since a
			// dialog needs a live window. It is dismissed once the page reaches 100.
			if(newProgress < 100 && !AboutUsActivity.this.isFinishing() && !progressDialog.isShowing())
			{
				progressDialog.show();
			}
			else if(newProgress >= 100)
			{
				progressDialog.dismiss();
			}
			
		}
	}
	
	@Override
	  public void onRestoreInstanceState(Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);
	    // This runs after onCreate, so the restored values replace the fields only after the page
	    // from the intent's file name has already been requested.
	    fileName = savedInstanceState.getString("FILE_NAME");
	    fileLabel = savedInstanceState.getString("FILE_LABLE");
	  }
	
	  @Override
	  public void onResume() {
	    super.onResume();
	    headerBar.refreshAll();
	  }
	
	@Override
	  public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putString("FILE_NAME", fileName);
	    outState.putString("FILE_LABLE", fileLabel);
	  }

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the activity is torn down, so a dialog still showing from
		// an unfinished load does not outlive its window.
		progressDialog.dismiss();
		ActivityRegistry.infoScreens.removeElement(this);
		super.onDestroy();
	}
}
