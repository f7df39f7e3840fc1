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

import app.data.model.UserCredentials;

public class ItemPickerDialog extends Dialog implements AdapterView.OnItemClickListener {
	public Context context;
	public ItemPickerCallback callback;
	public ArrayList<UserCredentials> items;
	
	public interface ItemPickerCallback {
	}
	
	public ItemPickerDialog(Context context, ArrayList<UserCredentials> items,
			ItemPickerCallback callback) {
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

		listView.setAdapter(new ItemPickerAdapter(context, R.layout.layout_select_item, items));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		UserCredentials userCredentials = items.get(position);
		String locationName = userCredentials.locationName;
		String locationId = userCredentials.locationId;

		// Show the chosen item in the row and remember it on the adapter
		ItemSelectionHandler handler = (ItemSelectionHandler) callback;
		handler.owner.childViewHolder.locationText.setText(locationName);
		// Fields are copied into the adapter's existing selectedLocation rather than replacing it,
		// so anything else holding that object sees the choice.
		UserCredentials selected = handler.owner.host.selectedLocation;
		selected.locationId = locationId;
		selected.locationName = locationName;
		handler.onSelectInformation(userCredentials);
		
		// Dismisses only after the row text and the selection have been updated.
		dismiss();
	}
}
