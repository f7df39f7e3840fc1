/*
 * A spinner-only dialog. The title bar is removed before the content is set, because Android
 * requires requestWindowFeature to be called before setContentView.
 */
package app.core.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Progress dialog: a spinner with no title. Callers choose setCancelable and dismiss it.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
