/*
 * Shows each PlanItem of items as a row built from layoutId and fills four TextViews with its
 * amount, talk time, description and validity. A holder cached in each row's tag lets recycled
 * rows skip the view lookups.
 */
package app.talvino;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.data.model.PlanItem;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

public class PlanListAdapter extends ArrayAdapter<PlanItem>
{
  public Context context;
  public int layoutId;
  /**
   * This is the same list that goes to the ArrayAdapter superclass; getView indexes it by
   * position.
   */
  public ArrayList<PlanItem> items;

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PlanListHolder holder;
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // layoutId must contain txtAmount, txtTalkTime, txtDetails and txtValidity, because each
      // lookup result is used without a null check.
      convertView = inflater.inflate(this.layoutId, null);
      holder = new PlanListHolder();

      holder.amount = ((TextView)convertView.findViewById(R.id.txtAmount));
      holder.talkTime = ((TextView)convertView.findViewById(R.id.txtTalkTime));
      holder.details = ((TextView)convertView.findViewById(R.id.txtDetails));
      holder.validity = ((TextView)convertView.findViewById(R.id.txtValidity));
      convertView.setTag(holder);
    } else {
      holder = (PlanListHolder)convertView.getTag();
    }
    PlanItem info = this.items.get(position);
    // The amount is joined after the "Rs. " prefix, so an amount of 199 shows as "Rs. 199".
    holder.amount.setText("Rs. " + info.amount);
    // Each view shows the field it is named for.
    holder.talkTime.setText(info.talktime);
    holder.details.setText(info.description);
    holder.validity.setText(info.validity);
    return convertView;
  }

  public PlanListAdapter(Context context, int layoutId, ArrayList<PlanItem> items)
  {
    super(context, layoutId, items);
    this.context = context;
    this.layoutId = layoutId;
    this.items = items;
  }

  public class PlanListHolder {
    public TextView amount;
    public TextView talkTime;
    public TextView details;
    public TextView validity;

    public PlanListHolder() {}
  }
}
