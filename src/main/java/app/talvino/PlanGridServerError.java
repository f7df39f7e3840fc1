/*
 * A Runnable that shows the server-error alert when the plan grid fails to load. The activity and
 * its string are read from the loader only in run(), so owner.activity must be set and usable
 * then. run() belongs on the UI thread because it shows a dialog.
 */
package app.talvino;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.talvino.TalviNoActivity;

/**
 * Holds the plan grid loader to reach its activity at run time. Passes the server-error body text
 * and "Ok" to DialogUtils.showAlert.
 */
public class PlanGridServerError implements Runnable {

    public final TalviNoActivity.PlanGridLoader owner;

    @Override
    public void run()
    {
        Activity activity = owner.activity;
        String message = owner.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(activity, message, "Ok");
    }

    public PlanGridServerError(TalviNoActivity.PlanGridLoader task)
    {
        this.owner = task;
    }
}
