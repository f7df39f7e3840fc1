package app.directory;

/**
 * ItemPickerDialog casts its callback to this type to reach owner.
 */
public class ItemSelectionHandler implements ItemPickerDialog.ItemPickerCallback {
    public final DirectoryAdapter.ServiceLoadTask owner;

    public ItemSelectionHandler(DirectoryAdapter.ServiceLoadTask owner) {
        this.owner = owner;
    }

    /**
     * Called by ItemPickerDialog after it has stored the pick; the adapter overrides it for its own follow-up.
     */
    public void onSelectInformation(Object object) {
    }
}
