package app.directory;

import app.home.menu.CustomAlertDialog;

/**
 * On confirm, starts a delete for the stored entry and group index.
 */
public class DeleteConfirmListener implements CustomAlertDialog.AlertActionListener
{
    public final DeleteClickListener listener;

    public DeleteConfirmListener(DeleteClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onConfirm()
    {
        // DeleteServiceTask is an inner class, so it needs an adapter instance to create it. The
        // service type is the entry's "M"/"D"/"R", as Update sends it.
        listener.adapter.new DeleteServiceTask(listener.item.serviceType, listener.item.serviceId, listener.item.mobileDthId, listener.groupPosition).execute(new String[] {""});
    }
}
