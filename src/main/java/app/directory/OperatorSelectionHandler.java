package app.directory;

/**
 * OperatorPickerDialog casts its callback to this type to reach owner.
 */
public class OperatorSelectionHandler implements OperatorPickerDialog.OperatorPickerCallback {
    public final DirectoryAdapter.ServiceLoadTask owner;

    public OperatorSelectionHandler(DirectoryAdapter.ServiceLoadTask owner) {
        this.owner = owner;
    }
}
