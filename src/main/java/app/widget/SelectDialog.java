/*
 * A title-less dialog whose content comes from a layout resource, with open and close as thin
 * names for show and dismiss.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * Dialog holding a list to pick from; the caller sets its layout and finds the list in it.
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Activity activity) {
		super(activity);
		// Android only accepts a window feature before content is set, so this must run before
		// setLayout or the dialog keeps a title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** Inflates the layout at once, so findViewById works right after. */
	public void setLayout(int layoutResId) {
		setContentView(layoutResId);
	}

	public void open() {
		show();
	}

	public void close() {
		dismiss();
	}
}
