/*
 * Binds each entry of items to a row by writing its gateway name into the row's txtItem TextView,
 * and inflates layoutId only when no view is recycled.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.model.AccountDetails;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

/**
 * Lists each AccountDetails by its paymentGatewayName in one TextView from layoutId.
 */
public class GatewayTextAdapter extends ArrayAdapter<AccountDetails>
{
    public Context context;
    public int layoutId;
    /**
     * This is the same list that goes to the ArrayAdapter superclass, so the superclass count and
     * getView read one list.
     */
    public ArrayList<AccountDetails> items;

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GatewayTextHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // layoutId must contain a txtItem TextView; the holder caches it so that recycled rows
            // skip findViewById.
            convertView = inflater.inflate(this.layoutId, null);
            holder = new GatewayTextHolder();
            holder.label = ((TextView)convertView.findViewById(R.id.txtItem));
            convertView.setTag(holder);
        } else {
            holder = (GatewayTextHolder)convertView.getTag();
        }
        AccountDetails info = this.items.get(position);
        holder.label.setText(info.paymentGatewayName);
        return convertView;
    }

    public GatewayTextAdapter(Context context, int layoutId, ArrayList<AccountDetails> items)
    {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    public class GatewayTextHolder {
        public TextView label;

        public GatewayTextHolder() {}
    }
}
