/*
 * Handles a tap on a directory row's delete button. It picks a confirmation message from the
 * entry's service type and shows an Okay/Cancel alert. The alert gets a DeleteConfirmListener
 * wrapping this listener, whose onConfirm reads adapter, item and groupPosition to start the
 * adapter's DeleteServiceTask.
 */
package app.directory;

import android.view.View;

import app.ui.dialog.DialogUtils;

import com.tortetor.homescreen.R;

import app.data.model.DirectoryItem;

public class DeleteClickListener implements View.OnClickListener
{
    /**
     * Index of the row in adapter.items. handleDeleteStatus later removes the entry at this index.
     */
    public final int groupPosition;
    public final DirectoryItem item;
    public final DirectoryAdapter adapter;

    public DeleteClickListener(DirectoryAdapter adapter, DirectoryItem item, int groupPostion)
    {
        this.adapter = adapter;
        this.item = item;
        this.groupPosition = groupPostion;
    }

    @Override
    public void onClick(View v)
    {
        // The mobile text is the default. Only "D" or "R" (case-insensitive) replace it, so any
        // other type keeps it.
        String msg = adapter.context.getResources().getString(R.string.want_to_delete_mobile_txt);
        if (item.serviceType.equalsIgnoreCase("D"))
        {
            msg = adapter.context.getResources().getString(R.string.want_to_delete_dth_txt);
        }
        else
        {
            if (item.serviceType.equalsIgnoreCase("R"))
            {
                msg = adapter.context.getResources().getString(R.string.want_to_delete_datacard_txt);
            }
        }

        DialogUtils.showAlert(adapter.context, msg, "Okay", "Cancel", new DeleteConfirmListener(this));
    }
}
