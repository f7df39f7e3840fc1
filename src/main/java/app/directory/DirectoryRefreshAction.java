/*
 * Serves as the directory adapter's listener. Each startFetch builds a new DirectoryLoadTask as an
 * inner instance of the activity, bound to its current serviceType.
 */
package app.directory;

import com.tortetor.directory.DirectoryActivity;

/**
 * Reloads the directory list.
 */
public class DirectoryRefreshAction implements DirectoryAdapter.DirectoryListener {
    public final DirectoryActivity activity;

    public DirectoryRefreshAction(DirectoryActivity activity) {
        this.activity = activity;
    }

    public void startFetch() {
        DirectoryActivity.DirectoryLoadTask task = activity.new DirectoryLoadTask(activity.serviceType);
        // The task receives a single empty-string argument.
        task.execute(new String[]{ "" });
    }
}
