/*
 * Feeds a grid with one cell per AccountDetails in items, showing the gateway name, a tick set
 * from isLoggedIn and an image that Picasso loads from an address built from paymentGatewayImage.
 * Positions held in selectedPositions are built from a second layout, so the adapter reports two
 * view types and the grid recycles a view only for rows of the same type. Callers fill items and
 * selectedPositions directly, and each getView call reads both.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.model.AccountDetails;

import com.squareup.picasso.Picasso;

import com.tortetor.homescreen.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class GatewayGridAdapter extends BaseAdapter
{
    public Context context;
    public LayoutInflater inflater;
    /**
     * Scratch holder shared by all getView calls; each call overwrites it first, so its value only
     * holds within one call.
     */
    public GatewayGridHolder holder = null;
    public ArrayList<AccountDetails> items = new ArrayList<>();


    /**
     * These are list positions, not item ids, so the caller must keep them in step with items.
     */
    public TreeSet<Integer> selectedPositions = new TreeSet<>();

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getViewTypeCount() { return 2; }

    @Override
    public int getItemViewType(int position) {
        // Type 1 makes getView inflate layout_gateway_grid_text, and type 0 makes it inflate
        // layout_gateway_grid_item.
        if (this.selectedPositions.contains(Integer.valueOf(position))) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        System.out.println("getView " + position + " " + convertView + " type = " + type);
        // A view is inflated only when none is recycled; a recycled view already carries a holder
        // of its own type in its tag.
        if (convertView == null) {
            holder = new GatewayGridHolder();
            switch (type) {
                case 0:
                    // Inflating with a null parent means the root layout parameters of the layout
                    // are not applied.
                    convertView = this.inflater.inflate(R.layout.layout_gateway_grid_item, null);

                    holder.label = ((TextView)convertView.findViewById(R.id.textViewImage));
                    holder.tick = (CheckedTextView)convertView.findViewById(R.id.ckhTick);
                    holder.image=(ImageView)convertView.findViewById(R.id.image);
                    break;
                case 1:
                    convertView = this.inflater.inflate(R.layout.layout_gateway_grid_text, null);
                    holder.label = ((TextView)convertView.findViewById(R.id.textViewImage));
                    holder.tick = (CheckedTextView)convertView.findViewById(R.id.ckhTick);
                    holder.image=(ImageView)convertView.findViewById(R.id.image);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (GatewayGridHolder)convertView.getTag();
        }


        AccountDetails info = this.items.get(position);
        // A null or empty name requests no image and clears the view.
        if (info.paymentGatewayImage != null && info.paymentGatewayImage.length() > 0) {
            // findViewById returns null when a layout has no view with that id, so the image is
            // checked before use.
            if (holder.image != null) {
                String url = "https://m.vendor.example/images/" + info.paymentGatewayImage;
                // The ImageView's own tag holds the URL string, while the cell's tag holds the
                // holder.
                holder.image.setTag(url);
                // Picasso cancels any earlier request into the same ImageView, so a recycled cell
                // does not end up with an older row's image.
                Picasso.with(context).load(url).into(holder.image, null);
            }
        } else if (holder.image != null) {
            // A recycled row must not keep the previous account's image.
            Picasso.with(context).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }

        holder.label.setText(info.paymentGatewayName);
        // The tick is set on every call, so a recycled cell never keeps the previous row's state.
        holder.tick.setChecked(info.isLoggedIn);

        return convertView;
    }

    public class GatewayGridHolder {
        public ImageView image;
        public TextView label;
        public CheckedTextView tick;

        public GatewayGridHolder() {}
    }

    public GatewayGridAdapter(Context context)
    {
        this.context = context;
        // The inflater is fetched once here and reused for every new cell.
        this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }
}
