package app.home.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.RechargeResult;

import com.tortetor.homescreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists notifications as rows showing details, a formatted date, a status icon and
 * a read or unread background.
 */
public class NotificationAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<RechargeResult> items = new ArrayList();


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        NotificationViewHolder viewHolder;

        // Only new rows are inflated. Recycled rows take their view references from the holder
        // stored in the tag.
        if (convertView == null) {
            viewHolder = new NotificationViewHolder();

            rowView = inflater.inflate(R.layout.layout_notification_details, null);

            viewHolder.description = rowView.findViewById(R.id.txtNotificationDetalis);
            viewHolder.date = rowView.findViewById(R.id.txtCardDate);
            viewHolder.icon = rowView.findViewById(R.id.imgType);
            viewHolder.background = rowView.findViewById(R.id.layoutBackground);
            rowView.setTag(viewHolder);

        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }

        final RechargeResult notification = items.get(position);

        viewHolder.description.setText(notification.details);

        // The first eight characters of createdOn are read as yyyyMMdd and shown as full month name,
        // two-digit day and four-digit year. Any failure, such as a shorter or non-date createdOn,
        // is caught so the rest of the row still binds.
        try {

            String inputDate = notification.createdOn.substring(0, 8);

            // Both formats use Locale.ENGLISH so that month names and digit parsing do not depend
            // on the device locale.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            SimpleDateFormat format2 = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
            Date dt1 = format1.parse(inputDate);

            String msgDate = format2.format(dt1).toString();

            viewHolder.date.setText(msgDate);
        } catch (Exception e) {
            e.printStackTrace();
            // no date: a recycled row must not keep the previous item's
            viewHolder.date.setText("");
        }

        // Codes 1 to 6 each pick an icon. Any other code leaves the icon as it was.
        switch (notification.imageType) {
            case 3:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_tick);
                break;
            case 4:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_fail);
                break;
            case 1:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_bday);
                break;
            case 5:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_process);
                break;
            case 2:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_cross);
                break;
            case 6:
                viewHolder.icon.setBackgroundResource(R.drawable.alert_green_bell);
                break;
        }

        // isRead selects the read colour, and false selects the unread colour.
        if (notification.isRead) {
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.NOTIFICATION_READ));
        } else {
            viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.NOTIFICATION_UNREAD));
        }


        return rowView;
    }


    public NotificationAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public class NotificationViewHolder {
        public TextView description;
        public ImageView icon;
        public TextView date;
        public LinearLayout background;
    }


}
