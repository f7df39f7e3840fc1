/*
 * Shows the message carried by a ResultStatus in an alert whose only button reads Okay.
 */
package splash;

import app.ui.dialog.DialogUtils;
import app.data.model.ResultStatus;

import com.tortetor.homescreen.SplashActivity;

/**
 * Runnable for a rejected auto-login: shows the reply's message with an "Okay" button.
 */
public class SplashResponseDialog implements Runnable {
    public final SplashActivity activity;
    public final ResultStatus status;

    public SplashResponseDialog(SplashActivity activity, ResultStatus status) {
        this.activity = activity;
        this.status = status;
    }

    public void run() {
        // The body is the status's message field, not a resource, so it is whatever the parsed
        // reply held; nothing else is looked up.
        DialogUtils.showAlert(activity, status.message, "Okay");
    }
}
