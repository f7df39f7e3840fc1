/*
 * Fills a ListView with one text row per OperatorInfo. Each row is inflated from layoutId and its
 * TextView is cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * findViewById lookup.
 */
package app.alerts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.model.OperatorInfo;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

/**
 * One row per OperatorInfo, showing its modeName field. The same list passed to the superclass is also
 * kept in items, which getView reads.
 */
public class PaymentListAdapter extends ArrayAdapter<OperatorInfo> {

    public Context context;
    public int layoutId;
    public ArrayList<OperatorInfo> items;

    public PaymentListAdapter(Context context, int layoutId, ArrayList<OperatorInfo> list) {
        super(context, layoutId, list);

        this.context = context;
        this.layoutId = layoutId;
        this.items = list;
    }

    public class ViewHolder {
        public TextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a fresh one is inflated and its
        // holder is attached. Otherwise the tag set here earlier is reused, so any recycled view
        // must have come from this method.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row is not attached and gets no layout params
            // from the ListView.
            convertView = inflater.inflate(layoutId, null);

            holder = new ViewHolder();

            holder.nameText = (TextView) convertView.findViewById(R.id.txtItem);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes items directly, so it must be below items.size().
        holder.nameText.setText(this.items.get(position).modeName);

        return convertView;
    }
}
