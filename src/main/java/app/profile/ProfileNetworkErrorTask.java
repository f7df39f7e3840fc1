package app.profile;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.myprofile.MyProfileActivity;

/**
 * Takes the owning task so the activity is read when run() is called, not when this is built.
 * Passes the network-error body text and "Ok" to DialogUtils.showAlert.
 */
public class ProfileNetworkErrorTask implements Runnable
{
    public final MyProfileActivity.UpdateProfileTask owner;

    @Override
    public void run()
    {
        Activity activity = owner.activity;
        // owner.activity is the same activity read above.
        String message = owner.activity.getResources().getString(R.string.network_error_body_txt);
        DialogUtils.showAlert(activity, message, "Ok");
    }

    public ProfileNetworkErrorTask(MyProfileActivity.UpdateProfileTask task)
    {
        this.owner = task;
    }
}
