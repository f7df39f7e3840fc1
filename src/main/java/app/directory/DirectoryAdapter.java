/*
 * Backs an expandable list of directory entries: each group shows an entry's number, and its
 * single child holds an edit form with recharge, edit, update, cancel and delete buttons. Edit
 * copies the row's provider and location into adapter-wide selection fields, the operator and
 * location pickers load lists on background AsyncTasks and overwrite those fields, and Update
 * posts them to the server. Update and delete replies are parsed inside doInBackground, and every
 * dialog or list change is posted through handler back to the thread that built the adapter.
 * Expanding one group collapses all others, so at most one child form is open.
 */
package app.directory;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.EditTextUtils;
import app.ui.dialog.DialogUtils;
import app.util.AppConfig;
import app.core.common.LoadingDialog;

import app.data.model.DirectoryItem;
import app.data.model.PaymentRequest;
import app.data.model.RechargeRequest;
import app.data.model.ResultStatus;
import app.data.model.UserCredentials;
import app.net.http.HttpRequest;

import com.tortetor.homescreen.R;
import com.tortetor.recharge.RechargeActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryAdapter extends BaseExpandableListAdapter
{
    public Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, so
     * handleDeleteStatus removing an entry also changes the caller's list. Index i is both the
     * group position and the entry its child form shows.
     */
    public ArrayList<DirectoryItem> items = new ArrayList<>();
    public LayoutInflater inflater;
    /**
     * Used to collapse groups, from the arrow tap and from onGroupExpanded.
     */
    public ExpandableListView listView;
    public DirectoryListener listener;

    /**
     * Created in the constructor on the constructing thread. Background code posts dialogs and
     * list changes through it, because views may only be touched on that thread.
     */
    public Handler handler;
    /**
     * These three hold the row currently in edit mode, and the whole adapter shares one set. Edit
     * seeds them and the picker dialogs replace them. Update reads selectedProvider.providerId and
     * selectedLocation.locationId.
     */
    public PaymentRequest selectedProvider = new PaymentRequest();
    public UserCredentials selectedLocation = new UserCredentials();
    /**
     * setRowState with setValue true copies this entry's values back into whatever row holder it
     * is given.
     */
    public DirectoryItem selectedItem = new DirectoryItem();

    /**
     * Child data is read straight from items in getChildView, so no child object or id is exposed
     * here.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        // Each group has exactly one child, so the entry is found by groupPosition alone.
        final DirectoryItem item = items.get(groupPosition);
        final ChildViewHolder viewHolder;

        // View lookups are done once per inflated view and cached in the tag. A recycled view
        // keeps its old state, so every visibility and enabled flag below is set in both branches.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_expanded_child_directory, null);
            viewHolder = new ChildViewHolder();
            viewHolder.nickNameField = (EditText) convertView.findViewById(R.id.edtNickName);
            viewHolder.rechargeButton = (Button) convertView.findViewById(R.id.btnRecharge);
            viewHolder.editButton = (Button) convertView.findViewById(R.id.btnEdit);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
            viewHolder.updateButton = (Button) convertView.findViewById(R.id.btnUpdate);
            viewHolder.cancelButton = (Button) convertView.findViewById(R.id.btnCancel);
            viewHolder.dataCardNoText = (TextView) convertView.findViewById(R.id.txtMobileDTHDataCardNo);
            viewHolder.operatorText = (TextView) convertView.findViewById(R.id.txtOperator);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.txtLocation);
            viewHolder.arrowUpLayout = (LinearLayout) convertView.findViewById(R.id.layoutArrowUp);
            viewHolder.mobileField = (EditText) convertView.findViewById(R.id.edtMobileNo);
            viewHolder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.layoutButton);
            viewHolder.serviceAvailableText = (TextView) convertView.findViewById(R.id.txtIsServiceAvailable);
            viewHolder.locationLayout = (LinearLayout) convertView.findViewById(R.id.layoutLocation);
            viewHolder.directoryDataLayout = (LinearLayout) convertView.findViewById(R.id.directoryDataLayout);

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // A nickname that is null, or the literal text "null" in any letter case, shows as empty.
        if (item.nickName != null && !item.nickName.equalsIgnoreCase("null"))
        {
            viewHolder.nickNameField.setText(item.nickName);
        }
        else
        {
            viewHolder.nickNameField.setText("");
        }

        // Set Data in views
        viewHolder.dataCardNoText.setText(item.serviceLabel);
        viewHolder.operatorText.setText(item.providerName);
        viewHolder.locationText.setText(item.locationName);
        // Edit and Delete are both turned on or off by the entry's editable flag. Setting both
        // branches keeps a recycled view from carrying the last row's state.
        if (!item.editable)
        {
            viewHolder.editButton.setEnabled(false);
            viewHolder.deleteButton.setEnabled(false);
        }
        else
        {
            viewHolder.editButton.setEnabled(true);
            viewHolder.deleteButton.setEnabled(true);
        }
        // A recycled view may still carry another row's length cap.
        viewHolder.mobileField.setFilters(new InputFilter[0]);
        // A "D" entry needs only serviceAvailable equal to "Y". Other types need both
        // serviceAvailable and locationAvailable equal to "Y", or the notice shows and Recharge is
        // disabled.
        if (item.serviceType.equalsIgnoreCase("D"))
        {
            if (!item.serviceAvailable.equalsIgnoreCase("Y"))
            {
                viewHolder.serviceAvailableText.setVisibility(TextView.VISIBLE);
                viewHolder.rechargeButton.setEnabled(false);
            }
            else
            {
                viewHolder.serviceAvailableText.setVisibility(TextView.GONE);
                viewHolder.rechargeButton.setEnabled(true);
            }

            // Provider ids 23 and 24 cap the number field at 11 characters, and 22 caps it at 12.
            // Any other id stays uncapped after the reset above. parseInt throws
            // NumberFormatException when providerId is not a decimal integer.
            switch (Integer.parseInt(item.providerId))
            {
                case 23:
                case 24:
                    limitMobileLength(viewHolder, 11);
                    break;
                case 22:
                    limitMobileLength(viewHolder, 12);
                    break;
            }
        }
        else
        {
            if (!item.serviceAvailable.equalsIgnoreCase("Y") || !item.locationAvailable.equalsIgnoreCase("Y"))
            {
                viewHolder.serviceAvailableText.setVisibility(TextView.VISIBLE);
                viewHolder.rechargeButton.setEnabled(false);
            }
            else
            {
                viewHolder.serviceAvailableText.setVisibility(TextView.GONE);
                viewHolder.rechargeButton.setEnabled(true);
            }
        }
        // This runs after limitMobileLength has blanked the field. EditText filters also apply to
        // setText, so with a 12-character cap a 13-character number shows only its first 12.
        viewHolder.mobileField.setText(item.mobileNumber);
        // "D" entries hide the location row. Update also sends location id "0" for them.
        if (item.serviceType.equalsIgnoreCase("D"))
        {
            viewHolder.locationLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
        }

        // The entry's fields are copied one by one into a RechargeRequest. putExtra accepts it
        // only because that class is Serializable or Parcelable.
        viewHolder.rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RechargeRequest rechange = new RechargeRequest();
                rechange.mobileDthId = item.mobileDthId;
                rechange.providerId = item.providerId;
                rechange.providerName = item.providerName;
                rechange.mobileNumber = item.mobileNumber;
                rechange.maxRechargeValue = item.maxRechargeValue;
                rechange.minRechargeValue = item.minRechargeValue;
                rechange.serviceId = item.serviceId;
                rechange.hasTalviNo = item.hasTalviNo;
                rechange.locationName = item.locationName;

                Intent intent = new Intent(context, RechargeActivity.class);
                intent.putExtra("RECHARGE_INFO", rechange);
                context.startActivity(intent);
            }
        });

        // The arrow leaves edit mode, restores texts from selectedItem through setRowState, and
        // collapses this group.
        viewHolder.arrowUpLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewHolder.editButton.setBackgroundResource(R.drawable.edit);
                viewHolder.rechargeButton.setVisibility(View.VISIBLE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                setRowState(false, viewHolder, true);
                viewHolder.directoryDataLayout.setBackgroundDrawable(null);
                listView.collapseGroup(groupPosition);
            }
        });

        // Edit swaps Recharge for the Update/Cancel bar and unlocks the fields without changing
        // their text. It records this row as selectedItem and seeds the shared provider and
        // location from it, so Update without any picker use sends the row's current ids.
        viewHolder.editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewHolder.editButton.setBackgroundResource(R.drawable.edit_hover);
                viewHolder.buttonLayout.setVisibility(View.VISIBLE);
                viewHolder.rechargeButton.setVisibility(View.GONE);

                viewHolder.directoryDataLayout.setBackgroundResource(R.drawable.directory_edit_back);

                // selectedItem becomes the row's entry object itself. The next two objects are
                // changed in place, so one picked earlier from a dialog list is the object being
                // overwritten.
                selectedItem = item;
                selectedProvider.providerName = selectedItem.providerName;
                selectedProvider.providerId = selectedItem.providerId;
                selectedLocation.locationId = selectedItem.locationId;
                selectedLocation.locationName = selectedItem.locationName;
                setRowState(true, viewHolder, false);
            }
        });

        // Update checks only the operator and location texts, not the typed number. "M" needs
        // both, "D" needs the operator and forces location id "0", and any other type needs only
        // the operator.
        viewHolder.updateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String nickName = EditTextUtils.getText(viewHolder.nickNameField);
                String mobile = EditTextUtils.getText(viewHolder.mobileField);
                String operator = viewHolder.operatorText.getText().toString().trim();
                String location = viewHolder.locationText.getText().toString().trim();
                if (item.serviceType.equalsIgnoreCase("M"))
                {
                    if (operator.length() <= 0)
                    {
                        DialogUtils.showAlert(context, "Select a service provider.", "Okay");
                        return;
                    }
                    if (location.length() <= 0)
                    {
                        DialogUtils.showAlert(context, "Select a location.", "Okay");
                        return;
                    }
                }
                else
                {
                    if (item.serviceType.equalsIgnoreCase("D"))
                    {
                        if (operator.length() <= 0)
                        {
                            DialogUtils.showAlert(context, "Select a service provider.", "Okay");
                            return;
                        }
                        // D entries have no location row, so "0" is sent as
                        // ctrlMobileSPLocationId.
                        selectedLocation.locationId = "0";
                    }
                    else
                    {
                        if (operator.length() <= 0)
                        {
                            DialogUtils.showAlert(context, "Select a service provider.", "Okay");
                            return;
                        }
                    }
                }

                // When the "isLogin" flag in "jri_app_store" is false or missing, nothing is sent
                // and no message is shown.
                boolean hasLogin = context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE).getBoolean("isLogin", false);
                if (hasLogin)
                {
                    // The texts checked above are not sent. Provider and location ids come from
                    // selectedProvider and selectedLocation, as set by Edit or a picker.
                    new UpdateServiceTask(viewHolder, item.serviceType, item.mobileDthId, item.serviceId, mobile, selectedProvider.providerId, selectedLocation.locationId, nickName).execute("");
                }
            }
        });

        // Cancel does the same as the arrow tap, except that the group stays expanded.
        viewHolder.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewHolder.editButton.setBackgroundResource(R.drawable.edit);
                viewHolder.rechargeButton.setVisibility(View.VISIBLE);
                viewHolder.buttonLayout.setVisibility(View.GONE);
                setRowState(false, viewHolder, true);
            }
        });

        // Loads the provider list for this entry's type. With the provider flag true,
        // ServiceLoadTask ignores the "0" id argument.
        viewHolder.operatorText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new ServiceLoadTask(item.serviceType, "0", true, viewHolder).execute("");
            }
        });

        viewHolder.locationText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The location list is fetched for selectedProvider.providerId. Picking an operator
                // first changes which locations are offered.
                new ServiceLoadTask(item.serviceType, selectedProvider.providerId, false, viewHolder).execute("");
            }
        });

        // A new listener is bound each time, so it captures this row's current item and position.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(DirectoryAdapter.this, item, groupPosition));
        return convertView;
    }

    /**
     * Runs on a background thread, from ServiceLoadTask.doInBackground. It posts provider and type
     * as form fields, and parseLocations fills the given list only on a 200 whose response message
     * is "OK". A network failure or a non-200 code posts an alert and leaves the list as it was. A
     * 200 with another message does the same silently. Exceptions are printed and swallowed, and
     * the same list object is always returned.
     */
    public final ArrayList<UserCredentials> fetchLocations(String provider, String type, ArrayList<UserCredentials> locations)
    {
        try
        {
            HttpRequest request = new HttpRequest();
            final String serviceLocatorUrl = "https://m.mobiletopup.example" + "/appwrap/GetServiceProviderLocation.aspx";
            HashMap<String, String> parameters = new HashMap<String, String>();
            parameters.put("ctrlServiceProviderId", provider);
            parameters.put("ctrlServiceProviderType", type);

            request.sendPost(serviceLocatorUrl, parameters);
            if (request.failed)
            {
                // The alert has to be shown on the UI thread, so it is posted instead of called
                // directly.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String body = context.getResources().getString(R.string.network_error_body_txt);
                        DialogUtils.showAlert(context, body, "Ok");
                    }
                });
            }
            else
            {
                if (request.responseCode == HttpURLConnection.HTTP_OK)
                {
                    if (request.getResponseMessage().equals("OK"))
                    {
                        String response = request.getResponseText();
                        parseLocations(response, locations);
                    }
                }
                else
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String body = context.getResources().getString(R.string.server_error_body_txt);
                            DialogUtils.showAlert(context, body, "Ok");
                        }
                    });
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return locations;
    }

    /**
     * Expects {"NewDataSet":{"Table":...}}, with rows carrying "locationid" and "LocationName".
     * The list is cleared only when NewDataSet has at least one key, so an empty NewDataSet keeps
     * the old entries. A missing NewDataSet or invalid JSON is printed and leaves the list
     * untouched.
     */
    public final ArrayList<UserCredentials> parseLocations(String result, ArrayList<UserCredentials> locations)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject newDataSetObject = jsonObject.getJSONObject("NewDataSet");
            if (newDataSetObject.length() > 0)
            {
                if (locations.size() > 0)
                {
                    locations.clear();
                }
                // A bad row stops parsing but keeps earlier rows. For example, with a 3-row array
                // whose second row lacks LocationName, the list ends with 1 entry.
                try
                {
                    JSONArray tableArray;
                    int total;
                    // Table may hold a single row object or an array of rows, and both are
                    // handled. Any other value adds nothing, leaving the list cleared.
                    Object obj = newDataSetObject.get("Table");
                    if (obj instanceof JSONObject)
                    {
                        JSONObject tableObject = (JSONObject) obj;
                        UserCredentials item = new UserCredentials();
                        item.locationId = tableObject.getString("locationid");
                        item.locationName = tableObject.getString("LocationName");
                        locations.add(item);
                    }
                    else
                    {
                        if (obj instanceof JSONArray)
                        {
                            tableArray = newDataSetObject.getJSONArray("Table");
                            total = tableArray.length();
                            for (int i = 0; i < total; i++)
                            {
                                JSONObject tableObject = tableArray.getJSONObject(i);
                                UserCredentials item = new UserCredentials();
                                item.locationId = tableObject.getString("locationid");
                                item.locationName = tableObject.getString("LocationName");
                                locations.add(item);
                            }
                        }
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return locations;
    }

    /**
     * Chooses the GET URL by type: "M" gives the mobile URL, "D" the DTH URL, and anything else
     * the data-card URL. Failure handling and the returned list work as in fetchLocations, and
     * parseProviders fills the list only on a 200 with message "OK".
     */
    public final ArrayList<PaymentRequest> fetchProviders(String type, ArrayList<PaymentRequest> providers)
    {
        try
        {
            HttpRequest request = new HttpRequest();
            String strURL = "";
            if (type.equalsIgnoreCase("M"))
            {
                strURL = AppConfig.getMobileProvidersUrl();
            }
            else
            {
                if (type.equalsIgnoreCase("D"))
                {
                    strURL = AppConfig.getDthProvidersUrl();
                }
                else
                {
                    strURL = AppConfig.getDataCardProvidersUrl();
                }
            }
            request.sendGet(strURL);
            if (request.failed)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String body = context.getResources().getString(R.string.network_error_body_txt);
                        DialogUtils.showAlert(context, body, "Ok");
                    }
                });
            }
            else
            {
                if (request.responseCode == HttpURLConnection.HTTP_OK)
                {
                    if (request.getResponseMessage().equals("OK"))
                    {
                        String result = request.getResponseText();
                        parseProviders(result, providers);
                    }
                }
                else
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String body = context.getResources().getString(R.string.server_error_body_txt);
                            DialogUtils.showAlert(context, body, "Ok");
                        }
                    });
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return providers;
    }

    /**
     * Unlike parseLocations, Table must be an array. A single row object throws in the inner try
     * and leaves the list cleared and empty. Each row needs serviceproviderid,
     * ServiceProviderName, MaxRechargeVal and MinRechargeVal readable by getDouble, and
     * HasTalviNo. A row that fails stops the loop and keeps the rows already added.
     */
    public final void parseProviders(String result, ArrayList<PaymentRequest> providers)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject newDataSetObject = jsonObject.getJSONObject("NewDataSet");

            if (newDataSetObject.length() > 0)
            {
                if (providers.size() > 0)
                {
                    providers.clear();
                }
                try
                {
                    JSONArray tableArray = newDataSetObject.getJSONArray("Table");
                    int total = tableArray.length();
                    for (int i = 0; i < total; i++)
                    {
                        JSONObject tableObject = tableArray.getJSONObject(i);
                        PaymentRequest item = new PaymentRequest();
                        item.providerId = tableObject.getString("serviceproviderid");
                        item.providerName = tableObject.getString("ServiceProviderName");
                        item.maxRechargeValue = tableObject.getDouble("MaxRechargeVal");
                        item.minRechargeValue = tableObject.getDouble("MinRechargeVal");
                        // hasTalviNo is only ever set to true here, never cleared. It is true when
                        // HasTalviNo is exactly "1", ignoring case.
                        if(tableObject.getString("HasTalviNo").equalsIgnoreCase("1"))
                        {
                            item.hasTalviNo=true;
                        }
                        providers.add(item);
                    }
                }
                catch (JSONException e1)
                {
                    e1.printStackTrace();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One child per group, holding the edit form for that entry.
     */
    @Override
    public int getChildrenCount(int groupPosition)
    {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return null;
    }

    @Override
    public int getGroupCount()
    {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return 0;
    }

    /**
     * Every group id is 0, so stable ids cannot be claimed.
     */
    @Override
    public boolean hasStableIds()
    {
        return false;
    }
    
    /**
     * The child form handles taps through its own buttons and text views, so the child row itself
     * is not selectable.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
    	  return false;
    }
    @Override
    public void onGroupCollapsed(int groupPosition)
    {    	
        super.onGroupCollapsed(groupPosition);          
    }
    /**
     * Collapses every other group so only one stays open. For example, with 4 items, expanding
     * group 2 calls collapseGroup for 0, 1 and 3.
     */
    @Override
    public void onGroupExpanded(int groupPosition)
    {
    	 int len = items.size();
         for (int i = 0; i < len; i++)
         {
             if(groupPosition!= i)
             {
            	 listView.collapseGroup(i);
             }
         }
         super.onGroupExpanded(groupPosition);
    }

    /**
     * The header shows the entry's number. While the group is expanded its mainLayout is hidden,
     * leaving the child form, which also holds the number, as the visible part.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_expanded_group_directory, null);
            viewHolder = new GroupViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txtItemName);
            viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        if (isExpanded)
        {
            viewHolder.mainLayout.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.mainLayout.setVisibility(View.VISIBLE);
        }

        DirectoryItem item = items.get(groupPosition);
        viewHolder.nameText.setText(item.mobileNumber);

        return convertView;
    }
    
    /**
     * Runs on the DeleteServiceTask background thread and posts every UI effect through handler.
     * It reads NewDataSet.StatusResult into a ResultStatus. When the status is not approved, an
     * ErrorResult.Error string replaces Message.
     */
    public final void handleDeleteStatus(String result, final int groupPosition)
    {
        try
        {
            JSONObject jsonResult = new JSONObject(result);
            JSONObject newDataSetObject = jsonResult.getJSONObject("NewDataSet");
            ResultStatus status = new ResultStatus();
            // A parse error here leaves a partly filled status that still reaches the branch
            // below. A reply without NewDataSet does nothing at all.
            try
            {
                JSONObject tableObject = newDataSetObject.getJSONObject("StatusResult");
                status.statusCode = tableObject.getInt("Status");
                String message = tableObject.getString("Message");
                status.setMessage(message);

                if (!status.isApproved())
                {
                    if (newDataSetObject.has("ErrorResult"))
                    {
                        JSONObject errorObject = newDataSetObject.getJSONObject("ErrorResult");
                        String errorString = errorObject.getString("Error");
                        status.setMessage(errorString);
                    }
                }
                // Without ValidCustomer, errorCode defaults to 1. Any WrongPassword key sets the
                // flag, whatever its value, even false.
                status.errorCode = tableObject.has("ValidCustomer") ? tableObject.getInt("ValidCustomer") : 1;
                if (tableObject.has("WrongPassword"))
                {
                    status.setFlagged(true);
                }
                else
                {
                    status.setFlagged(false);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // A status that is not pending shows its message, then signs out. A pending status
            // that is approved removes the entry and collapses every group. A pending status that
            // is not approved shows the message.
            if (!status.isPending())
            {
                handler.post(new ShowDirectoryMessageWithCallback(this, status));
                return;
            }
            else
            {
                if (status.isApproved())
                {
                    // The removal is done inside the posted runnable, so items changes only on the
                    // handler's thread, where the list reads it.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Removed on the UI thread; CollapseGroupsTask then notifies the list.
                            items.remove(groupPosition);
                            new CollapseGroupsTask(DirectoryAdapter.this).run();
                        }
                    });
                }
                else
                {
                    handler.post(new ShowDirectoryMessage(this, status));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Parses the Update reply in the same way as handleDeleteStatus. Only the posted actions
     * differ: notice runnables replace message runnables, and an approved result posts
     * DirectoryRowUpdater with this row's holder instead of removing an entry.
     */
    public final void handleRechargeStatus(final ChildViewHolder holder, String result)
    {
        try
        {
            JSONObject jsonResult = new JSONObject(result);
            JSONObject newDataSetObject = jsonResult.getJSONObject("NewDataSet");
            ResultStatus status = new ResultStatus();
            try
            {
                JSONObject tableObject = newDataSetObject.getJSONObject("StatusResult");
                status.statusCode = tableObject.getInt("Status");
                String message = tableObject.getString("Message");
                status.setMessage(message);

                if (!status.isApproved())
                {
                    if (newDataSetObject.has("ErrorResult"))
                    {
                        JSONObject errorObject = newDataSetObject.getJSONObject("ErrorResult");
                        String errorString = errorObject.getString("Error");
                        status.setMessage(errorString);
                    }
                }
                status.errorCode = tableObject.has("ValidCustomer") ? tableObject.getInt("ValidCustomer") : 1;
                if (tableObject.has("WrongPassword"))
                {
                    status.setFlagged(true);
                }
                else
                {
                    status.setFlagged(false);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (!status.isPending())
            {
                handler.post(new ShowDirectoryNoticeWithCallback(this, status));
                return;
            }
            else
            {
                if (status.isApproved())
                {
                    // Back to view mode keeping the new values, and the list reloads from the server.
                    handler.post(new DirectoryRowUpdater(this, holder));
                }
                else
                {
                    handler.post(new ShowDirectoryNotice(this, status));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }    
        
    /**
     * enableState turns the four editable views on or off. setValue true also clears the edit
     * background and refills the views from selectedItem. Edit calls (true, false) to unlock
     * without touching text, while Cancel and the arrow call (false, true) to lock and throw away
     * typed edits.
     */
    public final void setRowState(boolean enableState, ChildViewHolder viewHolder, boolean setValue)
    {
        viewHolder.mobileField.setEnabled(enableState);
        viewHolder.nickNameField.setEnabled(enableState);
        viewHolder.operatorText.setEnabled(enableState);
        viewHolder.locationText.setEnabled(enableState);
        if (setValue)
        {        
            viewHolder.directoryDataLayout.setBackgroundDrawable(null);
            viewHolder.mobileField.setText(selectedItem.mobileNumber);
            viewHolder.operatorText.setText(selectedItem.providerName);
            viewHolder.locationText.setText(selectedItem.locationName);
            if (selectedItem.nickName != null && !selectedItem.nickName.equalsIgnoreCase("null"))
            {
                viewHolder.nickNameField.setText(selectedItem.nickName);
            }
            else
            {
                viewHolder.nickNameField.setText("");
            }
        }
    }

    /**
     * Shows a non-cancelable LoadingDialog, fetches providers or locations off the UI thread, then
     * shows a picker over the result on the UI thread. A failed or empty fetch still opens the
     * picker, over an empty list.
     */
    public class ServiceLoadTask extends AsyncTask<String, Void, Void>
    {
        public LoadingDialog progressDialog = new LoadingDialog(context);
        public DirectoryAdapter host = DirectoryAdapter.this;
        public String type;
        public ArrayList<PaymentRequest> providers = new ArrayList<PaymentRequest>();
        public ArrayList<UserCredentials> locations = new ArrayList<UserCredentials>();
        public boolean isTypeProvider;
        /**
         * Read only for location loads. Provider loads pass "0".
         */
        public String providerId;

        public ChildViewHolder childViewHolder;

        public ServiceLoadTask(String serviceType, String id, boolean getProvider, ChildViewHolder viewer)
        {
            type = serviceType;
            providerId = id;
            isTypeProvider = getProvider;
            childViewHolder = viewer;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(String... params)
        {
            if (isTypeProvider)
            {
                // The fetch fills and returns the same list, so this assignment keeps the field
                // pointing at it.
                providers = fetchProviders(type, providers);
            }
            else
            {
                locations = fetchLocations(providerId, type, locations);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void object)
        {
            progressDialog.dismiss();
            Dialog dialog = null;
            if (isTypeProvider)
            {
                // The anonymous subclass's callback writes the adapter's shared selectedProvider
                // and this task's holder.
                dialog = new OperatorPickerDialog(context, providers, new OperatorSelectionHandler(ServiceLoadTask.this)
                {
                    @Override
                    public void onSelectInformation(Object object)
                    {
                        PaymentRequest provider = (PaymentRequest) object;
                        // The picked object itself becomes the selection. Its providerId is what a
                        // later location load and Update use.
                        selectedProvider = provider;
                        childViewHolder.operatorText.setText(provider.providerName);

                    }
                });
            }
            else
            {
                dialog = new ItemPickerDialog(context, locations, new ItemSelectionHandler(ServiceLoadTask.this)
                {
                    @Override
                    public void onSelectInformation(Object object)
                    {
                        // Only the shown name is trimmed. The stored selection keeps the original
                        // object.
                        childViewHolder.locationText.setText(((UserCredentials) object).locationName.trim());
                        selectedLocation = (UserCredentials) object;
                    }
                });
            }
            // Both branches assign the dialog, so it is never null here.
            dialog.show();
        }
    }

    /**
     * Posts the edited row with the customerId and uniqueId token stored in "jri_app_store". The
     * reply is handed to handleRechargeStatus on the background thread, which posts its own UI
     * work. onPostExecute closes the loading dialog whatever the result.
     */
    public class UpdateServiceTask extends AsyncTask<String, Void, Void>
    {
        public LoadingDialog progressDialog = new LoadingDialog(context);
        public DirectoryAdapter host = DirectoryAdapter.this;

        public String serviceType = "M";
        public String mobileDthId;
        public String operatorName;
        public String mobileNumber;
        public String providerId;
        public String locationId;
        public String nickName;
        public ChildViewHolder holder;

        public UpdateServiceTask(ChildViewHolder holder, String serviceType, String mobileDthId, String operatorName, String mobileNumber, String providerId, String locationId, String nickName)
        {
            this.holder = holder;
            this.serviceType = serviceType;
            this.mobileDthId = mobileDthId;
            this.operatorName = operatorName;
            this.mobileNumber = mobileNumber;
            this.providerId = providerId;
            this.locationId = locationId;
            this.nickName = nickName;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(String... params)
        {
            try
            {
                HttpRequest request = new HttpRequest();
                SharedPreferences setting = context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);

                final String serviceLocatorUrl = "https://m.mobiletopup.example" + "/appwrap/UpdateServiceToDirectory.aspx";
                // Missing preferences are sent as empty strings rather than stopping the request.
                String customerId = setting.getString("customerId", "");
                String token = setting.getString("uniqueId", "");
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("ctrlMobileDTHId", mobileDthId);
                parameters.put("ctrlMobileno", mobileNumber);
                parameters.put("ctrlSessionCustomerId", customerId);
                parameters.put("ctrlMobileSPId", providerId);
                parameters.put("ctrlMobileSPLocationId", locationId);
                parameters.put("ctrlServiceType", serviceType);
                parameters.put("ctrlMobileNickName", nickName);
                parameters.put("ctrlToken", token);
                request.sendPost(serviceLocatorUrl, parameters);
                // A network failure or a non-200 code posts an alert. A 200 whose message is not
                // "OK" shows nothing.
                if (request.failed)
                {
                    handler.post(new app.directory.UpdateNetworkErrorAlert(UpdateServiceTask.this));
                }
                else
                {
                    if (request.responseCode == HttpURLConnection.HTTP_OK)
                    {
                        if (request.getResponseMessage().equals("OK"))
                        {
                            String response = request.getResponseText();
                            handleRechargeStatus(holder, response);
                        }
                    }
                    else
                    {
                        handler.post(new app.directory.UpdateServerErrorAlert(UpdateServiceTask.this));
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void object)
        {
            progressDialog.dismiss();
        }

    }

    /**
     * Posted through handler so the alert runs on the UI thread. run reads only the adapter's
     * context, not owner.
     */
    private class UpdateNetworkErrorAlert implements Runnable
    {
        private UpdateServiceTask owner;

        public UpdateNetworkErrorAlert(UpdateServiceTask owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            String body = context.getResources().getString(R.string.network_error_body_txt);
            DialogUtils.showAlert(context, body, "Ok");
        }
    }

    /**
     * Same pattern as the network alert, with the server-error text.
     */
    private class UpdateServerErrorAlert implements Runnable
    {
        private UpdateServiceTask owner;

        public UpdateServerErrorAlert(UpdateServiceTask owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            String body = context.getResources().getString(R.string.server_error_body_txt);
            DialogUtils.showAlert(context, body, "Ok");
        }
    }

    /**
     * Posts a delete request for one directory entry. groupPosition is the list index passed on to
     * handleDeleteStatus.
     */
    public class DeleteServiceTask extends AsyncTask<String, Void, Void>
    {
        public LoadingDialog progressDialog = new LoadingDialog(context);
        public DirectoryAdapter host = DirectoryAdapter.this;
        public String serviceType = "M";
        public String serviceId;
        public String mobileDthId;
        public int groupPosition;

        /**
         * DeleteConfirmListener supplies these values from the tapped row's entry and bound
         * position.
         */
        public DeleteServiceTask(String serviceType, String serviceId, String mobileDthId, int groupPosition)
        {
            this.serviceType = serviceType;
            this.serviceId = serviceId;
            this.mobileDthId = mobileDthId;
            this.groupPosition = groupPosition;
        }

        @Override
        public void onPreExecute()
        {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(String... params)
        {
            try
            {
                HttpRequest request = new HttpRequest();
                SharedPreferences setting = context.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE);
                final String serviceLocatorUrl = "https://m.mobiletopup.example" + "/appwrap/DeleteServicesFromDirectory.aspx";
                String customerId = setting.getString("customerId", "");
                String token = setting.getString("uniqueId", "");
                // Both mobileDthId and serviceId identify the entry. The session customerId and
                // token come from "jri_app_store".
                HashMap<String, String> parameters = new HashMap<String, String>();
                parameters.put("ctrlMobileDTHId", mobileDthId);
                parameters.put("ctrlSessionCustomerId", customerId);
                parameters.put("ctrlServiceType", serviceType);
                parameters.put("ctrlServiceId", serviceId);
                parameters.put("ctrlToken", token);
                request.sendPost(serviceLocatorUrl, parameters);
                // Only a 200 whose message is "OK" reaches handleDeleteStatus, still on this
                // background thread. A network failure or a non-200 code posts an alert instead.
                if (request.failed)
                {
                    handler.post(new app.directory.DeleteNetworkErrorAlert(DeleteServiceTask.this));
                }
                else
                {
                    if (request.responseCode == HttpURLConnection.HTTP_OK)
                    {
                        if (request.getResponseMessage().equals("OK"))
                        {
                            String response = request.getResponseText();
                            handleDeleteStatus(response, groupPosition);
                        }
                    }
                    else
                    {
                        handler.post(new app.directory.DeleteServerErrorAlert(DeleteServiceTask.this));
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void object)
        {
            // Only the spinner is dismissed here. The list change comes from the runnable that
            // handleDeleteStatus posted.
            progressDialog.dismiss();
        }

    }

    /**
     * Posted on a failed delete request. It shows the network-error text on the handler's thread.
     */
    private class DeleteNetworkErrorAlert implements Runnable
    {
        private DeleteServiceTask owner;

        public DeleteNetworkErrorAlert(DeleteServiceTask owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            String body = context.getResources().getString(R.string.network_error_body_txt);
            DialogUtils.showAlert(context, body, "Ok");
        }
    }

    /**
     * Posted when the delete request returns a non-200 code. It shows the server-error text.
     */
    private class DeleteServerErrorAlert implements Runnable
    {
        private DeleteServiceTask owner;

        public DeleteServerErrorAlert(DeleteServiceTask owner)
        {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            String body = context.getResources().getString(R.string.server_error_body_txt);
            DialogUtils.showAlert(context, body, "Ok");
        }
    }

    /**
     * Header views cached as the group view's tag.
     */
    public class GroupViewHolder
    {
        public TextView nameText;
        public LinearLayout mainLayout;
    }

    /**
     * Child-form views cached as the child view's tag. getChildView's listeners capture the holder
     * and are rebound on every call, so they act on the row currently shown.
     */
    public class ChildViewHolder
    {
        public EditText nickNameField;
        public EditText mobileField;
        public Button rechargeButton;
        public Button editButton;
        public Button deleteButton;
        public Button updateButton;
        public Button cancelButton;
        public TextView dataCardNoText;
        public TextView operatorText;
        public TextView locationText;
        public TextView serviceAvailableText;
        public LinearLayout arrowUpLayout;
        public LinearLayout buttonLayout;
        public LinearLayout locationLayout;
        public LinearLayout directoryDataLayout;
    }
    
    /**
     * Replaces every filter with one LengthFilter and blanks the field first, so the number must
     * be set afterwards. setSingleLine stays on a recycled view, because getChildView's reset
     * clears only the filters.
     */
    @SuppressLint("DefaultLocale")
    public final void limitMobileLength(ChildViewHolder viewHolder, int length)
    {
        viewHolder.mobileField.setText("");
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(length);
        viewHolder.mobileField.setFilters(FilterArray);
        viewHolder.mobileField.setSingleLine();
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws without one, so the adapter
     * must be built on a Looper thread, normally the UI thread.
     */
    public DirectoryAdapter(Context context, ArrayList<DirectoryItem> items, ExpandableListView listView, DirectoryListener listener)
    {
    	 super();
        this.context = context;
        this.items = items;
        this.listView = listView;
        this.handler = new Handler();
        this.listener = listener;
    }

    public interface DirectoryListener
    {
        // Reloads the list (DirectoryRefreshAction).
        void startFetch();
    }
}
