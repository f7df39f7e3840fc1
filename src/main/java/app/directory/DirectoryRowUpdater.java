/*
 * Runnable that starts a directory reload through the adapter's listener and then resets one row's
 * controls: edit icon restored, recharge shown, button bar hidden, row background cleared.
 */
package app.directory;

import android.view.View;

import com.tortetor.homescreen.R;

public class DirectoryRowUpdater implements Runnable {
    public final DirectoryAdapter host;
    public final DirectoryAdapter.ChildViewHolder state;

    public DirectoryRowUpdater(DirectoryAdapter host, DirectoryAdapter.ChildViewHolder state) {
        this.host = host;
        this.state = state;
    }

    @Override
    public void run() {
        // Call the refresh callback
        DirectoryRefreshAction action = (DirectoryRefreshAction)host.listener;
        action.startFetch();

        // Update the state of the controls
        state.editButton.setBackgroundResource(R.drawable.edit);
        state.rechargeButton.setVisibility(View.VISIBLE);
        state.buttonLayout.setVisibility(View.GONE);
        state.directoryDataLayout.setBackgroundDrawable(null);
        // Runs after the individual controls have been reset, so it sees the row in its restored
        // form.
        host.setRowState(false, state, false);
    }
}
