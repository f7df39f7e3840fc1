/*
 * Full-screen translucent dialog with a message, a confirm button and an optional cancel button,
 * laid out from dialog_custom_alert. The constructors only store the texts and an optional
 * AlertActionListener; onCreate applies them when the dialog is first created. A click on either
 * button dismisses the dialog, and only the confirm button calls onConfirm.
 */
package app.home.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortetor.homescreen.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    public String message;
    public String confirmText;
    public String cancelText;
    public AlertActionListener listener;

    /**
     * With no listener and no cancel text, confirming only dismisses the dialog.
     */
    public CustomAlertDialog(Context context, String message, String confirmText) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.message = message;
        this.confirmText = confirmText;
    }

    public CustomAlertDialog(Context context, String message, String confirmText,
        AlertActionListener listener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.message = message;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    public CustomAlertDialog(Context context, String message, String confirmText, String cancelText,
        AlertActionListener listener) {

        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.listener = listener;
    }

    @Override public void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        setContentView(R.layout.dialog_custom_alert);

        TextView txt = (TextView) findViewById(R.id.txtMsg);
        txt.setText(message);

        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setText(this.confirmText);

        btnOk.setOnClickListener(this);

        // A null or empty cancelText leaves the cancel button as the layout defines it, with no
        // text or click handler set here.
        if (null != this.cancelText && this.cancelText.length() > 0) {
            Button btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setText(cancelText);
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(this);
        }
    }

    public interface AlertActionListener {

        public void onConfirm();
    }

    /**
     * A null listener is skipped. The cancel case does nothing beyond the dismiss that follows.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnOk:
            if (null != listener) {
                listener.onConfirm();
            }
            break;
        case R.id.btnCancel:
            break;
        }

        dismiss();
    }
}
