package app.signin.callbacks;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import app.data.model.UserProfile;
import app.ui.dialog.DialogUtils;

import com.tortetor.signin.FacebookLoginCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GraphRequest.GraphJSONObjectCallback that reads "name" and "email" from the returned JSON and starts a CheckEmailTask
 * with them.
 */
public class SignInResponseHandler implements GraphRequest.GraphJSONObjectCallback {
    public final FacebookLoginCallback signInTask;
    public SignInResponseHandler(FacebookLoginCallback signInTask) {
        this.signInTask = signInTask;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        // If either key is missing (the e-mail was not shared), no task starts and the user is told.
        try {
            String name = object.getString("name");
            String email = object.getString("email");
            final UserProfile profile = new UserProfile();
            profile.email = email;
            profile.name = name;
            Runnable chkEmail = new Runnable() {
                @Override
                public void run() {
                    signInTask.signInActivity.new CheckEmailTask(profile).execute("");
                }
            };
            // The task starts through the activity's handler.post, so it begins on that handler's
            // thread, not inside this callback.
            signInTask.signInActivity.handler.post(chkEmail);

        } catch (JSONException e) {
           e.printStackTrace();
           DialogUtils.showAlert(signInTask.signInActivity,
                   "Your Facebook account did not share its name and email id. Please sign in with your email id.", "Okay");
        }
    }
}
