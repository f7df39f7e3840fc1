package app.transactionhistory.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.model.Order;

import com.tortetor.homescreen.R;

import java.util.ArrayList;

/**
 * Expandable list of orders. Each order is one group with exactly one child row that shows its
 * details text.
 */
public class TransactionHistoryAdapter extends BaseExpandableListAdapter{
	public Activity activity;
    public LayoutInflater inflater;
    public ExpandableListView listView;
    public ArrayList<Order> transactions = new ArrayList<Order>();
    
    public class TransactionGroupViewHolder
    {
    	public TextView serviceNameView;    	
    	public TextView mobileNoView;
    	public ImageView statusIconView;
    	public TextView amountView;
    	public TextView orderDateView;
    	public TextView orderNoView;
    	public TextView rupeeView;
    }

    /**
     * Keeps the caller's list rather than a copy. activity and inflater are not set here, and both
     * must be assigned before any row is drawn.
     */
    public TransactionHistoryAdapter(ArrayList<Order> transactions,ExpandableListView listView) 
    {
        super();
        this.transactions = transactions;
        this.listView = listView;
    }    

    /**
     * Group and child objects are not exposed, so rows read transactions directly. Every id is 0,
     * which fits hasStableIds returning false.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // A child is looked up by group position only, because each group has exactly one child.
        final Order transaction = transactions.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_expanded_child, null);
        }        

        TextView detailsView = (TextView) convertView.findViewById(R.id.txtDetails);
        detailsView.setText(transaction.details);
        

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
    	
        return transactions.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        TransactionGroupViewHolder holder;
        // A new row stores its holder as the tag and a recycled row reads it back, so both paths
        // depend on the same group layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_expanded_group_transhistory, null);           
            holder = new TransactionGroupViewHolder();
            holder.serviceNameView = (TextView) convertView.findViewById(R.id.txtTransServiceName);
            holder.mobileNoView = (TextView) convertView.findViewById(R.id.txtTransMobileNo);
            holder.statusIconView = (ImageView) convertView.findViewById(R.id.imgTransStatus);
            holder.amountView = (TextView) convertView.findViewById(R.id.txtTransAmount);
            holder.orderDateView = (TextView) convertView.findViewById(R.id.txtTransOrderDateNew);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.txtTransOrderNo);
            holder.rupeeView = (TextView) convertView.findViewById(R.id.txtRupee);
            convertView.setTag(holder);
        }
        else
        {
        	holder = (TransactionGroupViewHolder)convertView.getTag();
        }
       
        Order order = transactions.get(groupPosition);
        
        holder.serviceNameView.setText(order.serviceName);
        holder.mobileNoView.setText(order.mobileNo);
        holder.amountView.setText(order.amount);
        holder.orderDateView.setText(order.orderDate);
        holder.orderNoView.setText(order.orderNo);
        // Reads RupeesSymbol through activity, so this throws if activity has not been assigned.
        holder.rupeeView.setText(activity.getString(R.string.RupeesSymbol));
        
        // The icon is reset first because a recycled row keeps its previous icon, and some
        // branches below set none. For example, status "O" with refundStatus "Y" stays
        // transparent.
        holder.statusIconView.setBackgroundResource(R.drawable.transparent_img);
        
        // Status icon: tick for success, cross for failure, process for pending states
        if(order.status.equalsIgnoreCase("S"))
		{
			// The status tests ignore case, so "s" and "S" both select the tick.
			holder.statusIconView.setBackgroundResource(R.drawable.right);
		}
		else if(order.status.equalsIgnoreCase("C"))
		{
			holder.statusIconView.setBackgroundResource(R.drawable.cross);
		}else if(order.status.equalsIgnoreCase("O")){
			// For "O", an error message containing System.Net.WebException shows process.
			// Otherwise only refundStatus "N" shows a cross.
			if(order.errorMessage.indexOf("System.Net.WebException") != -1){
				holder.statusIconView.setBackgroundResource(R.drawable.process);
			}else{
				if(order.refundStatus.equalsIgnoreCase("N")){
					holder.statusIconView.setBackgroundResource(R.drawable.cross);
				}
			}
		}else if(order.status.equalsIgnoreCase("I")){
				// For "I", isPending "Y" shows a cross. Otherwise flagStatus "Y" shows process
				// only when refundStatus is "I" or the literal text "null", and flagStatus "I"
				// always shows process.
				if(order.isPending.equalsIgnoreCase("Y")){
					holder.statusIconView.setBackgroundResource(R.drawable.cross);
						
					}else{
						if(order.flagStatus.equalsIgnoreCase("Y")){
							if(order.refundStatus.equalsIgnoreCase("null") || order.refundStatus.equalsIgnoreCase("I")){
								holder.statusIconView.setBackgroundResource(R.drawable.process);
							}
						}
						else if(order.flagStatus.equalsIgnoreCase("I")){
							holder.statusIconView.setBackgroundResource(R.drawable.process);
						}
					
					}				
				}else if(order.status.equalsIgnoreCase("J")){
					holder.statusIconView.setBackgroundResource(R.drawable.cross);
				
		}
		else
		{
			// Any status letter not tested above falls back to the process icon.
			holder.statusIconView.setBackgroundResource(R.drawable.process);
		}
        
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
    
    @Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	/**
	 * Expanding an order with status "I" collapses every other group. Expanding any other status
	 * collapses the group just opened. For example, with three groups where group 1 is "I", groups
	 * 0 and 2 collapse.
	 */
	@Override
	public void onGroupExpanded (int groupPosition) {
		String status = transactions.get(groupPosition).status;
		int count = transactions.size();
		if(status.equalsIgnoreCase("I")){
			for(int i=0; i<count; i++){
				if(groupPosition != i){
					listView.collapseGroup(i);
				}				
			}
		}else{
			listView.collapseGroup(groupPosition);
		}
		
		// The parent handler runs only after the collapse calls above.
		super.onGroupExpanded(groupPosition);
	}
}
