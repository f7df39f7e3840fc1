/*
 * A Runnable that shows the network-error alert when the location list fails to load. The activity
 * and its string are read from the loader only in run(), so owner.activity must be set and usable
 * then. run() belongs on the UI thread because it shows a dialog.
 */
package app.talvino;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.talvino.TalviNoActivity;

/**
 * Holds the location list loader to reach its activity at run time. Passes the network-error body
 * text and "Okay" to DialogUtils.showAlert.
 */
public class LocationListNetworkError implements Runnable {

    public final TalviNoActivity.LocationListLoader owner;

    @Override
    public void run()
    {
        Activity activity = owner.activity;
        String message = owner.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(activity, message, "Okay");
    }

    public LocationListNetworkError(TalviNoActivity.LocationListLoader task)
    {
        this.owner = task;
    }
}
