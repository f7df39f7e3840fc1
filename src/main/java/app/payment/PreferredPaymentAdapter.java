/*
 * Binds a list of Beneficiary entries to rows that show the gateway name, with a tick for verified
 * entries. getView inflates the layout only for new rows and keeps the two views in a
 * PreferredPaymentHolder tag, so a recycled row only rebinds its text and check state. The list
 * passed in is the one ArrayAdapter holds, so a change to it followed by notifyDataSetChanged
 * redraws the rows.
 */
package app.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import app.data.model.Beneficiary;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

/**
 * Lists each Beneficiary's paymentGatewayName with a tick set from isVerified. The layout at layoutId must
 * contain txtItem and chkTick.
 */
public class PreferredPaymentAdapter extends ArrayAdapter<Beneficiary>
{
  public Context context;
  public int layoutId;
  public ArrayList<Beneficiary> items;

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    PreferredPaymentHolder holder;
    // New rows are inflated once and tagged with their holder, so recycled rows skip the lookups.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(this.layoutId, null);
      holder = new PreferredPaymentHolder();
      holder.label = ((TextView)convertView.findViewById(R.id.txtItem));
      holder.tick =(CheckedTextView)convertView.findViewById(R.id.chkTick);
      convertView.setTag(holder);
    } else {
      holder = (PreferredPaymentHolder)convertView.getTag();
    }
    // position must index into items. The same list backs the superclass, so its count follows
    // this list.
    Beneficiary info = this.items.get(position);
    holder.label.setText(info.paymentGatewayName);
    // The check state is set on every bind, whether true or false, so a recycled row never keeps
    // the previous item's tick.
    holder.tick.setChecked(info.isVerified);
    return convertView;
  }

  public PreferredPaymentAdapter(Context context, int layoutId, ArrayList<Beneficiary> items)
  {
    super(context, layoutId, items);
    this.context = context;
    this.layoutId = layoutId;
    this.items = items;
  }

  /**
   * This is an inner, non-static class, so each holder also keeps a reference to its adapter.
   */
  public class PreferredPaymentHolder {
    public TextView label;
    public CheckedTextView tick;

    public PreferredPaymentHolder() {}
  }
}
