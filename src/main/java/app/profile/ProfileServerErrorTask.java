package app.profile;

import android.app.Activity;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;
import com.tortetor.myprofile.MyProfileActivity;

/**
 * Takes the owning task so its activity is read at run time. Passes the server-error body text and
 * "Ok" to DialogUtils.showAlert.
 */
public class ProfileServerErrorTask implements Runnable
{
    public final MyProfileActivity.UpdateProfileTask owner;

    @Override
    public void run()
    {
        Activity activity = owner.activity;
        String message = owner.activity.getResources().getString(R.string.server_error_body_txt);
        DialogUtils.showAlert(activity, message, "Ok");
    }

    public ProfileServerErrorTask(MyProfileActivity.UpdateProfileTask task)
    {
        this.owner = task;
    }
}
