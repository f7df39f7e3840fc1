/*
 * Adapts a plain String array to list rows. Each row is inflated from layoutResId only when the
 * list has no recycled view to offer, and its txtItem TextView is cached in a ViewHolder kept as
 * the view's tag, so a reused row skips findViewById and only has its text replaced.
 */
package app.contactus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortetor.homescreen.R;

public class StringItemAdapter extends ArrayAdapter<String> {

	public Context context;
	public int layoutResId;
	public String items[] = null;
	
	public StringItemAdapter(Context context, int layoutResourceId, String[] data) {
		
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.items = data;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
	 
		// A null convertView means no recycled row is available; otherwise the tag set below
		// already holds this row's ViewHolder.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);
			
			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.txtItem);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads the same array handed to super, whose length sets the adapter's row count.
		String item = items[position];
		
		holder.label.setText(item);
		
		return convertView;
	}

	public class ViewHolder {
		public TextView label;
	}
}
