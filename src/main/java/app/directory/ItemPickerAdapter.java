/*
 * Adapts a list of UserCredentials to picker rows, one row per entry, with each entry's
 * locationName placed in the txtItem view. Rows are inflated only when the list offers no recycled
 * view. Each row's TextView is cached in a ViewHolder kept as its tag, so reused rows just have
 * their text replaced.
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

import app.data.model.UserCredentials;

public class ItemPickerAdapter extends ArrayAdapter<UserCredentials> {

    public Context context;
    public int layoutResId;
    /**
     * The same list object is passed to ArrayAdapter, so the row count and what getView reads stay
     * in step.
     */
    public ArrayList<UserCredentials> items = null;

    public ItemPickerAdapter(Context context, int layoutResourceId, ArrayList<UserCredentials> data) {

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

        // position is below the count ArrayAdapter reports for this same list.
        UserCredentials item = items.get(position);

        // Each row shows the locationName field. ItemPickerDialog copies this same field into the
        // row's item text when an entry is chosen.
        holder.label.setText(item.locationName);

        return convertView;
    }

    public class ViewHolder {
        public TextView label;
    }
}
