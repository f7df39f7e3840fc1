/*
 * Adapts a list of PaymentRequest entries to picker rows, showing each entry's providerName in
 * txtItem. Views are inflated only when none is recycled. Each row's TextView is cached in a
 * ViewHolder tag, so reused rows only get new text.
 */
package app.directory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

import app.data.model.PaymentRequest;

public class OperatorItemAdapter extends ArrayAdapter<PaymentRequest> {

	public Context context;
	public int layoutResId;
	/**
	 * The same list given to ArrayAdapter, so its size sets how many rows getView is asked for.
	 */
	public ArrayList<PaymentRequest> items = null;
	
	public OperatorItemAdapter(Context context, int layoutResourceId, ArrayList<PaymentRequest> data) {
		
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.items = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
	 
		// Without a recycled view, a row is inflated and its holder created. Otherwise the holder
		// is taken back from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);
			
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.txtItem);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PaymentRequest item = items.get(position);
		
		// Each row shows providerName, the same field OperatorPickerDialog writes into the operator
		// text when an entry is chosen.
		holder.label.setText(item.providerName);
		
		return convertView;
	}

	public class ViewHolder {
		public TextView label;
	}
}
