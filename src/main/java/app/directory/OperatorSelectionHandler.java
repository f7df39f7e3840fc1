package app.directory;

/**
 * OperatorPickerDialog casts its callback to this type to reach owner.
 */
public class OperatorSelectionHandler implements OperatorPickerDialog.OperatorPickerCallback {
    public final DirectoryAdapter.ServiceLoadTask owner;

    public OperatorSelectionHandler(DirectoryAdapter.ServiceLoadTask owner) {
        this.owner = owner;
    }

    /**
     * Called by OperatorPickerDialog after it has stored the pick; the adapter overrides it for its own follow-up.
     */
    public void onSelectInformation(Object object) {
    }
}
