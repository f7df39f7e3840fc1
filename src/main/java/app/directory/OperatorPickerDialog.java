package app.directory;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

import app.data.model.PaymentRequest;

public class OperatorPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	public Context context;
	public OperatorPickerCallback callback;
	public ArrayList<PaymentRequest> items;
	
	public interface OperatorPickerCallback {
	}
	
	public OperatorPickerDialog(Context context, ArrayList<PaymentRequest> items,
			OperatorPickerCallback callback) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.items = items;
		this.callback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_listview);
		// set the view elements and its events
		ListView listView = (ListView) findViewById(R.id.lstItems);
		listView.setOnItemClickListener(this);

		listView.setAdapter(new OperatorItemAdapter(context, R.layout.layout_select_item, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		PaymentRequest provider = items.get(position);
		String providerName = provider.providerName;
		String providerId = provider.providerId;

		// Remember the chosen operator and show it in the row
		OperatorSelectionHandler handler = (OperatorSelectionHandler) callback;
		DirectoryAdapter.ServiceLoadTask task = handler.owner;
		PaymentRequest selected = task.host.selectedProvider;
		selected.providerName = providerName;
		selected.providerId = providerId;
		task.childViewHolder.operatorText.setText(providerName);
		// Clears any location text that was shown for the previously chosen operator.
		task.childViewHolder.locationText.setText("");

		// Only service type D, in any letter case, changes the number length. Operator ids 21, 25
		// and 34 give 10, 23 and 24 give 11, and any other id gives 12.
		if (task.type.equalsIgnoreCase("D")) {
			// The length depends on the selected operator's id
			try {
				// A non-numeric or null providerId makes parseInt throw. The catch then leaves the
				// length unchanged.
				int operatorId = Integer.parseInt(task.host.selectedProvider.providerId);
				switch (operatorId) {
					case 21:
					case 25:
					case 34:
						task.host.limitMobileLength(task.childViewHolder, 10);
						break;
					case 23:
					case 24:
						task.host.limitMobileLength(task.childViewHolder, 11);
						break;
					default:
						task.host.limitMobileLength(task.childViewHolder, 12);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handler.onSelectInformation(provider);
		
		dismiss();
	}
}
