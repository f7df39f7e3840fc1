/*
 * Collapses the host adapter's expandable list groups and then signals that the adapter's data
 * changed.
 */
package app.directory;

public class CollapseGroupsTask implements Runnable {
    public final DirectoryAdapter host;

    public CollapseGroupsTask(DirectoryAdapter host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The bound is one more than the item count. For example, 3 items collapses indices 0
        // through 3.
        int count = host.items.size() + 1;
        for (int index = 0; index < count; index++)
            host.listView.collapseGroup(index);

        host.notifyDataSetChanged();
    }
}
