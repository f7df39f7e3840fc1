/*
 * Lists UserSession entries by their stateName. getView inflates layoutResource only when no
 * recycled view is given, and stores the R.id.txtItem view in a ViewHolder set as the view's tag.
 * It then sets that view's text from the item at position.
 */
package app.registration.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.model.UserSession;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

/**
 * ArrayAdapter that shows each UserSession's stateName in the R.id.txtItem view of layoutResource.
 */
public class ItemAdapter extends ArrayAdapter<UserSession> {

    public Context context;
    public int layoutResource;
    public ArrayList<UserSession> items;


    public ItemAdapter(Context context, int layoutResource, ArrayList<UserSession> items) {
        super(context, layoutResource, items);
        this.context = context;
        this.layoutResource = layoutResource;
        this.items= items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;
        ViewHolder holder;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(layoutResource, null);

            holder = new ViewHolder();
            holder.label = (TextView)v.findViewById(R.id.txtItem);
            v.setTag(holder);
        }
        else {
            // A recycled view is expected to carry the ViewHolder tag set above, because a view
            // built elsewhere would fail this cast.
            holder = (ViewHolder) v.getTag();
        }

        // Position is bounded by the superclass count of this same list, so it stays in range as
        // long as the list is not changed.
        UserSession item = items.get(position);
        holder.label.setText(item.stateName);
        return v;
    }


    public class ViewHolder {
        public TextView label;
    }

}
