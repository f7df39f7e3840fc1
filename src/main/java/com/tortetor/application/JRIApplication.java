/*
 * Records the most recently opened screen's simple class name in one app-wide field and logs each
 * change.
 */
package com.tortetor.application;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application: remembers which screen is showing.
 */
public class JRIApplication extends Application {

	/**
	 * Empty until the first screen calls trackScreen; each call overwrites the previous name.
	 */
	public String currentScreen = "";

	/** Called by each screen when it opens. */
	public void trackScreen(String screenName) {
		currentScreen = screenName;
		Log.d("JRIApplication", "screen " + screenName);
	}
}
