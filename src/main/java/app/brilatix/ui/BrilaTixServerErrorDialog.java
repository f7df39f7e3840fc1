package app.brilatix.ui;

import c.c.a.a.d.t.x;

import com.tortetor.homescreen.R;
import com.tortetor.brilatix.BrilaTixActivity.RepeatListTask;

public class BrilaTixServerErrorDialog implements Runnable {

    public final RepeatListTask errorHandler;

    public BrilaTixServerErrorDialog(RepeatListTask repeatListTask) {
        errorHandler = repeatListTask;
    }

    @Override
    public void run() {
        String errorTitle = errorHandler.activity.getResources().getString(R.string.server_error_title_txt);
        String errorBody = errorHandler.activity.getResources().getString(R.string.server_error_body_txt);
        x.a(errorHandler.activity, errorBody, "Okay");
    }

}
