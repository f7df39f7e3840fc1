/*
 * Binds each ReportFilter row to a recycled list row and wires its repeat button. getView inflates
 * layoutResource only when no view is passed in, and caches the six child views in a
 * RepeatViewHolder stored as the view's tag. It then fills the texts and logo from the item at
 * position. The click handler checks provider availability, then location availability, and
 * otherwise copies item fields into a RechargeRequest and a TopUpRequest and starts
 * PaymentOptionActivity with both as extras.
 */
package app.brilatix.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.DialogUtils;
import app.data.model.RechargeRequest;
import app.data.model.TopUpRequest;
import app.data.model.ReportFilter;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.PaymentOptionActivity;

import java.util.ArrayList;

/**
 * ArrayAdapter for ReportFilter rows. Each row has a repeat button that opens
 * PaymentOptionActivity, or shows a message if the service or location is unavailable.
 */
public class BrilaTixAdapter extends ArrayAdapter<ReportFilter> {
    public Context context;
    public int layoutResource;
    /**
     * The same list reference is handed to the superclass constructor, which takes the row count
     * from it, so getView can index it by position.
     */
    public ArrayList<ReportFilter> items;

    public BrilaTixAdapter(Context context, int layoutResource, ArrayList<ReportFilter> items) {
        super(context, layoutResource, items);
        this.context = context;
        this.layoutResource = layoutResource;
        this.items= items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View v = view;
        RepeatViewHolder holder;

        // A null view means there is nothing to reuse, so a row is inflated and its children are
        // looked up once. A recycled row reuses the holder from its tag, so any view passed in
        // must have been built by this method.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the row root's layout parameters are not resolved
            // against the list.
            v = inflater.inflate(layoutResource, null);

            holder = new RepeatViewHolder();
            holder.number = (TextView)v.findViewById(R.id.txtNumber);
            holder.name = (TextView)v.findViewById(R.id.txtName);
            holder.amount = (TextView)v.findViewById(R.id.txtAmount);
            holder.cardDate = (TextView)v.findViewById(R.id.txtCardDate);
            holder.repeatButton= (Button)v.findViewById(R.id.btnRepeat);
            holder.logo=(ImageView)v.findViewById(R.id.imgLogo);
            v.setTag(holder);
        }
        else {
            holder = (RepeatViewHolder) v.getTag();
        }

        // This is final so the click listener below can capture it. The listener is replaced on
        // every bind, so a recycled row never acts on its previous item.
        final ReportFilter item = items.get(position);

        holder.number.setText(item.mobileDthNo);
        // The amount is appended to a fixed prefix, so an amount of 150 shows as "Rs. 150".
        holder.amount.setText("Rs. " + item.amount);

        // name (the nickname) must be non-null. It is left out when it is empty or the literal
        // text "null". For example, provider "A" with name "B" shows "A, B", and with "null" it
        // shows "A".
        if(item.name.length() > 0 && !item.name.equals("null"))
        {
            holder.name.setText(item.serviceProviderName + ", " + item.name);
        }

        else
        {
            holder.name.setText(item.serviceProviderName);
        }

        holder.cardDate.setText(item.createdOn);

        // serviceId must parse as an int, or this throws NumberFormatException. Values other
        // than 1, 2 and 3 leave the logo background unchanged.
        switch(Integer.parseInt(item.serviceId)) {
            case 1:

                holder.logo.setBackgroundResource(R.drawable.mobile);
                break;
            case 2:

                holder.logo.setBackgroundResource(R.drawable.dth);
                break;
            case 3:

                holder.logo.setBackgroundResource(R.drawable.datacard);
                break;
        }

        holder.repeatButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                // Provider availability is checked first, so an inactive provider shows its
                // message even when the location is also inactive.
                if(!item.serviceProviderActive)
                {

                    DialogUtils.showAlert(context, context.getResources().getString(R.string.service_temporarily_unavailable_txt), "Okay");
                }

                // DTH (service type 2) is not subject to the location check
                else if(!item.locationActive && !item.serviceId.equalsIgnoreCase("2") )
                {

                    DialogUtils.showAlert(context, context.getResources().getString(R.string.location_temporarily_unavailable_txt), "Okay");
                }
                else
                {
                    // This is reached only when both checks pass, or when the provider is active
                    // and the service is DTH.
                    RechargeRequest rechargeInfo =new RechargeRequest();

                    rechargeInfo.mobileDthId=item.mobileDthId;
                    rechargeInfo.providerId=item.serviceProviderId;
                    rechargeInfo.providerName=item.serviceProviderName;
                    rechargeInfo.mobileNumber=item.mobileDthNo;
                    // maxRechargeValue and minRechargeValue must be numeric strings, because
                    // Double.parseDouble throws on null or unparsable text.
                    rechargeInfo.maxRechargeValue=Double.parseDouble(item.maxRechargeValue);
                    rechargeInfo.minRechargeValue=Double.parseDouble(item.minRechargeValue);
                    // The request keeps the amount as a String, while TopUpRequest below keeps the
                    // raw value.
                    rechargeInfo.amount=String.valueOf(item.amount);
                    rechargeInfo.hasTalviNo=item.hasTalviNo;
                    rechargeInfo.serviceId=item.serviceId;

                    // Payment starts undiscounted: payable and net both equal the recharge amount,
                    // the discount is zero, and no coupon or birthday discount is set.
                    TopUpRequest paymentData= new TopUpRequest();
                    paymentData.rechargeAmount=item.amount;
                    paymentData.payableAmount=item.amount;
                    paymentData.discountAmount=0;
                    paymentData.netAmount=item.amount;
                    paymentData.isBirthDayDiscount=false;
                    paymentData.isCouponDiscount=false;
                    paymentData.couponCode="";
                    paymentData.rechargeType=item.rechargeType;

                    Intent i = new Intent(context, PaymentOptionActivity.class);
                    // Both objects travel as extras under these key strings, so the receiving
                    // screen has to read them by the same keys.
                    i.putExtra("RECHARGE_INFO", rechargeInfo);
                    i.putExtra("RECHARGE_PAYMENT_DATA", paymentData);

                    context.startActivity(i);
                }
            }

        });

        return v;
    }

    /**
     * Caches a row's child views so rebinding skips the findViewById lookups. Because it is an
     * inner, non-static class, each holder keeps a reference to the adapter.
     */
    public class RepeatViewHolder {
        public TextView number;
        public TextView name;
        public TextView amount;
        public TextView cardDate;
        public Button repeatButton;
        public ImageView logo;
    }

}
