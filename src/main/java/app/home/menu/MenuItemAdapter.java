/*
 * Binds each side-menu row from a ServiceStatus: message becomes the label text and statusCode is
 * used as a drawable resource for the icon. One row is drawn as selected. Rows are inflated once
 * and then reused through a view holder kept in the view's tag.
 */
package app.home.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.ServiceStatus;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<ServiceStatus> {
    public Context context;
    public int layoutId;
    public ArrayList<ServiceStatus> items;
    /**
     * Index of the row drawn as selected. The constructor argument replaces the initial 100, and
     * any value outside the item positions highlights no row. For example, selectedItem 3 selects
     * the fourth row.
     */
    public int selectedIndex = 100;

    public MenuItemAdapter(Context context, int layoutResourceId, ArrayList<ServiceStatus> items, int selectedItem) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.layoutId = layoutResourceId;
        this.items = items;
        this.selectedIndex = selectedItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        MenuViewHolder viewHolder;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating without a parent means the layout parameters of the row's XML root are not
            // resolved against the list.
            rowView = inflater.inflate(layoutId, null);
            viewHolder = new MenuViewHolder();

            viewHolder.title = (TextView) rowView.findViewById(R.id.txtItemName);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.imgIcon);
            viewHolder.background = (LinearLayout)rowView.findViewById(R.id.layout_bg);

            // Storing the holder lets a recycled convertView skip the three findViewById lookups.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (MenuViewHolder) rowView.getTag();
        }

        int count = items.size();
        // With zero or one item, the row is returned without binding and keeps whatever text, icon
        // and selection state it already had.
        if (count > 1) {
            ServiceStatus item = items.get(position);
            // setSelected is called with true or false on every bound row, so a reused row does
            // not carry a highlight over from its previous position.
            viewHolder.background.setSelected(position == selectedIndex);
            viewHolder.title.setText(item.message);
            viewHolder.icon.setBackgroundResource(item.statusCode);
        }
        return rowView;
    }

    public class MenuViewHolder {
        public TextView title;
        public ImageView icon;
        public LinearLayout background;
    }
}
