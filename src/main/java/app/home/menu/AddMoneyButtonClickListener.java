/*
 * Starts AddMoneyActivity from the header's activity, then calls ActivityRegistry.finishAll, so
 * the new screen is requested before the registered activities are closed.
 */
package app.home.menu;

import android.content.Intent;
import android.view.View;

import app.core.common.ActivityRegistry;

import com.tortetor.addmoney.AddMoneyActivity;

public class AddMoneyButtonClickListener implements View.OnClickListener {

    public final HomeHeader home;

    public AddMoneyButtonClickListener(HomeHeader header) {
        home = header;
    }

    @Override public void onClick(View v) {
        Intent intent = new Intent(home.activity, AddMoneyActivity.class);
        home.activity.startActivity(intent);
        ActivityRegistry.finishAll();
    }
}
