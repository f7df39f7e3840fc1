package app.contactus;

import app.ui.dialog.DialogUtils;

import com.tortetor.contactus.ContactUsActivity;
import com.tortetor.homescreen.R;

/**
 * Shows the server error alert on the Contact Us screen.
 */
public class ContactUsServerErrorAlert implements Runnable {
    /**
     * The owning submit task supplies the activity that gives both the server error text and the
     * first argument to DialogUtils.showAlert.
     */
    public final ContactUsActivity.EmailSubmitTask owner;

    public ContactUsServerErrorAlert(ContactUsActivity.EmailSubmitTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String body = owner.activity.getResources().getString(R.string.server_error_body_txt);
        String btnText = "Ok";

        DialogUtils.showAlert(owner.activity, body, btnText);
    }
}
