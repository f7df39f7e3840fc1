/*
 * Turns JSON API responses into model objects and lists for the rest of the app. Most methods look
 * up one wrapper key, "Table" or "TmpTbl", whose value may be a single JSONObject or a JSONArray,
 * and build one model per row with the same field mapping in both forms. No method lets a
 * JSONException reach its caller: each catches it, prints the stack trace and returns what was
 * built so far, so in list methods a missing required key drops the row it occurs in and every row
 * after it. Most list methods clear the list the caller passes and refill it in place;
 * parseServiceProviders and parsePaymentGatewayList append instead, and parseDeposits builds a new
 * list. The parser keeps no fields of its own, so its methods can be called in any order.
 */
package app.response;

import app.util.AppState;
import app.data.model.AccountDetails;
import app.data.model.BankAccount;
import app.data.model.Beneficiary;
import app.data.model.Customer;
import app.data.model.Deposit;
import app.data.model.DirectoryItem;
import app.data.model.OperatorInfo;
import app.data.model.Order;
import app.data.model.PaymentRequest;
import app.data.model.PlanCategory;
import app.data.model.PlanItem;
import app.data.model.Profile;
import app.data.model.RechargeResult;
import app.data.model.ReportFilter;
import app.data.model.ResponseMessage;
import app.data.model.ResultStatus;
import app.data.model.UserCredentials;
import app.data.model.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses API responses into model objects.
 */

public class ResponseParser {

    /**
     * Builds a ResultStatus from the "StatusResult" object. If that object or its Status or
     * Message key is missing, the exception is caught and the status comes back with only the
     * fields set before the failure. For example, a response without StatusResult gives a
     * ResultStatus holding only its constructor defaults.
     */
    public ResultStatus parseStatus(JSONObject jo) {
        ResultStatus status = new ResultStatus();
        JSONObject jsonObject; int statusCode;
        try {
            jsonObject = jo.getJSONObject("StatusResult");
            statusCode = jsonObject.getInt("Status");
            status.statusCode = statusCode;
            status.message = jsonObject.getString("Message");
            // The order matters: statusCode is assigned first so isApproved sees the new code. The
            // Error text from "ErrorResult" replaces Message only for an unapproved status, and
            // only when that block exists.
            if(!status.isApproved() && jo.has("ErrorResult")) {
                JSONObject jErrorObject = jo.getJSONObject("ErrorResult");
                status.message = jErrorObject.getString("Error");
            }
            // Without a "ValidCustomer" key errorCode is 1. With the key, its int value is used,
            // so ValidCustomer 0 gives errorCode 0.
            int errorCode = 1;
            if(jsonObject.has("ValidCustomer")) {
                errorCode = jsonObject.getInt("ValidCustomer");
            }
            status.errorCode = errorCode;

            // Only the presence of "WrongPassword" is tested, so any value, even false or empty,
            // sets isFlagged.
            if(jsonObject.has("WrongPassword")) {
                status.isFlagged = true;
            }
            else {
                status.isFlagged = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Reads "Table" as a single object. If the response sends an array there, getJSONObject throws
     * and a Customer with default fields is returned. Fields are filled in key order, so a missing
     * required key leaves that field and every later one at its default.
     */
    public Customer parseCustomer(JSONObject jo) {
        Customer customer = new Customer();
        JSONObject jsonObject;
        try {
            jsonObject = jo.getJSONObject("Table");

            // CustomerId and Email are both required. Without either one, none of the flags, card
            // number or mobile number below are read.
            customer.customerId = jsonObject.getString("CustomerId");
            customer.emailId = jsonObject.getString("Email");

            // isCorporate is set only when the key exists, and then it is true only for "Y"
            // in any case. Otherwise it keeps the Customer default.
            if(jsonObject.has("HasOfflineWallet")) {
                String value = jsonObject.getString("HasOfflineWallet");
                customer.isCorporate = value.equalsIgnoreCase("Y");
            }
            if(jsonObject.has("IsPwdAlphaNumeric")) {
                String value = jsonObject.getString("IsPwdAlphaNumeric");
                customer.isPwdAlphaNumeric = value.equalsIgnoreCase("Y");
            }

            // The card number comes from the "SyroZaNo" key, and MobileNo is required right after
            // it.
            customer.cardNo = jsonObject.getString("SyroZaNo");
            customer.mobileNo = jsonObject.getString("MobileNo");

            // MobileVerified must be present. Without it the read throws before name, uniqueId and
            // statusCode are filled.
            String value = jsonObject.getString("MobileVerified");

            customer.name = jsonObject.getString("Name");
            customer.uniqueId = jsonObject.getString("UniqueId");
            // Column1 is optional. Its absence leaves statusCode at the Customer default.
            if(jsonObject.has("Column1")) {
                customer.statusCode = jsonObject.getString("Column1");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return customer;
    }

    /**
     * Collects deposit rows from "TmpTbl" into a new list. The value may be one object or an
     * array, and both branches apply the same mapping. Any other type, or a missing "TmpTbl",
     * yields an empty list. A row is added only after all its reads succeed, so a failing row is
     * dropped along with the rows after it, while earlier rows stay.
     */
    public ArrayList<Deposit> parseDeposits(JSONObject jo) {
        ArrayList<Deposit> deposits = new ArrayList<Deposit>();
        String depositId;
        try {
            Object object = jo.get("TmpTbl");

            if(object instanceof JSONObject) {
                Deposit deposit = new Deposit();
                JSONObject jsonObject = (JSONObject)object;

                // BalanceAmountDepositwise, DepositoryType, Description, OrderId and
                // TransactionStatus must all be present, because getString throws on a missing
                // key. Only Date, DepositoryAmount and the deposit id reach the Deposit from these
                // reads. The other keys go into locals, yet a missing one still aborts the row.
                String value = jsonObject.getString("BalanceAmountDepositwise");
                deposit.date = jsonObject.getString("Date");
                deposit.depositAmount = jsonObject.getString("DepositoryAmount");

                depositId = jsonObject.getString("DepositoryType");
                value = jsonObject.getString("Description");
                deposit.depositId = jsonObject.getString("SyroZaDepositId");
                depositId = jsonObject.getString("OrderId");
                // OrderNo and Status are optional. When either is absent, that Deposit field keeps
                // its default.
                if(jsonObject.has("OrderNo")) {
                    deposit.orderNo = jsonObject.getString("OrderNo");
                }
                depositId = jsonObject.getString("TransactionStatus");

                if(jsonObject.has("Status")) {
                    deposit.status = jsonObject.getString("Status");
                }
                // A RefundMsg equal to the text "null", in any case, counts as no message. "NULL"
                // leaves refundMessage at its default, while "Refund done" is stored.
                if(jsonObject.has("RefundMsg")) {
                    value = jsonObject.getString("RefundMsg");
                    if(!value.equalsIgnoreCase("null")) {
                        deposit.refundMessage = value;
                    }

                }

                deposits.add(deposit);
            }
            else if(object instanceof JSONArray) {
                // Applies the single-object mapping to each element. getJSONObject throws if an
                // element is not an object, which ends the loop at that element.
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    Deposit deposit = new Deposit();
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    String value = jsonObject.getString("BalanceAmountDepositwise");
                    deposit.date = jsonObject.getString("Date");
                    deposit.depositAmount = jsonObject.getString("DepositoryAmount");
                    depositId = jsonObject.getString("DepositoryType");
                    value = jsonObject.getString("Description");
                    deposit.depositId = jsonObject.getString("SyroZaDepositId");

                    depositId = jsonObject.getString("OrderId");

                    if(jsonObject.has("OrderNo")) {
                        deposit.orderNo = jsonObject.getString("OrderNo");
                    }
                    depositId = jsonObject.getString("TransactionStatus");

                    if(jsonObject.has("Status")) {
                        deposit.status = jsonObject.getString("Status");
                    }
                    if(jsonObject.has("RefundMsg")) {
                        value = jsonObject.getString("RefundMsg");
                        if(!value.equalsIgnoreCase("null")) {
                            deposit.refundMessage = value;
                        }

                    }

                    deposits.add(deposit);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deposits;
    }

    /**
     * Clears the caller's list and refills it with offers from "Table". The clear comes after the
     * "Table" lookup, so a response without that key returns the list unchanged rather than empty.
     * amount is read with getInt, and hasTalviNo, serviceProviderActive and locationActive are
     * booleans derived from text flags.
     */
    public ArrayList<ReportFilter> parseRechargeOffers(ArrayList<ReportFilter> offers, JSONObject jo) {
        try {
            Object object = jo.get("Table");
            if(offers.size()>0) {
                offers.clear();
            }
            String depositId;
            if(object instanceof JSONObject) {
                ReportFilter offer = new ReportFilter();
                JSONObject jsonObject = (JSONObject)object;

                offer.amount = jsonObject.getInt("amount");
                offer.createdOn = jsonObject.getString("CreatedOn");
                // hasTalviNo is true only for the exact text "1". Values such as "Y" or "true"
                // give false.
                String value = jsonObject.getString("HasTalviNo");
                if(value.equalsIgnoreCase("1")) {
                    offer.hasTalviNo = true;
                }
                else {
                    offer.hasTalviNo = false;
                }
                offer.maxRechargeValue = jsonObject.getString("MaxRechargeVal");
                offer.minRechargeValue = jsonObject.getString("MinRechargeVal");
                offer.mobileDthId = jsonObject.getString("MobileDTHId");
                offer.mobileDthNo = jsonObject.getString("MobileDTHNo");
                offer.name = jsonObject.getString("Name");
                offer.serviceId = jsonObject.getString("ServiceId");
                // ServiceName must be present for the offer to be added, even though it is held
                // only in a local.
                depositId = jsonObject.getString("ServiceName");

                offer.serviceProviderId = jsonObject.getString("ServiceProviderId");
                offer.serviceProviderName = jsonObject.getString("ServiceProviderName");
                offer.rechargeType = jsonObject.getString("RechargeType");

                value = jsonObject.getString("ServiceProviderActivateStatus");
                // A ServiceProviderActivateStatus of "Y" or "y" marks the provider active.
                // Anything else, such as "N" or "", marks it inactive.
                if(value.equalsIgnoreCase("Y")) {
                    offer.serviceProviderActive = true;
                }
                else {
                    offer.serviceProviderActive = false;
                }

                // In the single-object form LocationActivateStatus is required, so its absence
                // drops the offer. The array form below treats a missing key as inactive instead.
                value = jsonObject.getString("LocationActivateStatus");
                if(value.equalsIgnoreCase("Y")) {
                    offer.locationActive = true;
                }
                else {
                    offer.locationActive = false;
                }

                offers.add(offer);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    ReportFilter offer = new ReportFilter();
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    offer.amount = jsonObject.getInt("amount");
                    offer.createdOn = jsonObject.getString("CreatedOn");
                    String value = jsonObject.getString("HasTalviNo");
                    if(value.equalsIgnoreCase("1")) {
                        offer.hasTalviNo = true;
                    }
                    else {
                        offer.hasTalviNo = false;
                    }
                    offer.maxRechargeValue = jsonObject.getString("MaxRechargeVal");
                    offer.minRechargeValue = jsonObject.getString("MinRechargeVal");
                    offer.mobileDthId = jsonObject.getString("MobileDTHId");
                    offer.mobileDthNo = jsonObject.getString("MobileDTHNo");
                    offer.name = jsonObject.getString("Name");
                    offer.serviceId = jsonObject.getString("ServiceId");
                    depositId = jsonObject.getString("ServiceName");

                    offer.serviceProviderId = jsonObject.getString("ServiceProviderId");
                    offer.serviceProviderName = jsonObject.getString("ServiceProviderName");
                    offer.rechargeType = jsonObject.getString("RechargeType");

                    value = jsonObject.getString("ServiceProviderActivateStatus");
                    if(value.equalsIgnoreCase("Y")) {
                        offer.serviceProviderActive = true;
                    }
                    else {
                        offer.serviceProviderActive = false;
                    }
                    // Unlike the single-object branch, a missing LocationActivateStatus here gives
                    // locationActive false rather than aborting the row.
                    if(jsonObject.has("LocationActivateStatus")) {
                        value = jsonObject.getString("LocationActivateStatus");
                        if(value.equalsIgnoreCase("Y")) {
                            offer.locationActive = true;
                        }
                        else {
                            offer.locationActive = false;
                        }
                    }
                    else {
                        offer.locationActive = false;
                    }

                    offers.add(offer);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return offers;
    }

    /**
     * Appends provider entries from "Table" to the caller's list without clearing it, so two calls
     * with the same list and response yield each provider twice. The serviceId and serviceName
     * arguments are assigned to every entry as serviceLabel and serviceType. Recharge limits come
     * from the row when present and non-empty, otherwise from the AppState defaults.
     */
    public ArrayList<DirectoryItem> parseServiceProviders(JSONObject jo, ArrayList<DirectoryItem> directoryItems, String serviceId, String serviceName) {

        try {
            // A response without "Table" throws here, and the caller's list is returned as it was
            // passed in.
            Object object = jo.get("Table");

            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                DirectoryItem directoryItem = new DirectoryItem();
                // ActivateStatus and LocActivateStatus are kept as raw strings in serviceAvailable
                // and locationAvailable. AllowEditDeleteStatus becomes a boolean that is true only
                // for "Y" in any case.
                String value = jsonObject.getString("ActivateStatus");
                directoryItem.serviceAvailable = value;

                value = jsonObject.getString("AllowEditDeleteStatus");
                if(value.equalsIgnoreCase("Y")) {
                    directoryItem.editable = true;
                }
                else {
                    directoryItem.editable = false;
                }

                // IsScheduleActive must be present while Limit may be missing. A row without
                // IsScheduleActive is dropped.
                value = jsonObject.getString("IsScheduleActive");
                if(jsonObject.has("Limit")) {
                    value = jsonObject.getString("Limit");
                }
                value = jsonObject.getString("LocActivateStatus");

                directoryItem.locationAvailable = value;
                value = jsonObject.getString("LocationAlias");

                value = jsonObject.getString("LocationId");
                directoryItem.locationId = value;

                // The locationname key is matched in lower case and is optional. A row without it
                // keeps the DirectoryItem default locationName.
                if(jsonObject.has("locationname")) {
                    value = jsonObject.getString("locationname");
                    directoryItem.locationName = value;
                }

                value = jsonObject.getString("MobileDTHId");
                directoryItem.mobileDthId = value;

                value = jsonObject.getString("MobileDTHNo");
                directoryItem.mobileNumber = value;

                value = jsonObject.getString("NFlag");
                value = jsonObject.getString("Owner");
                // An Owner value containing "xml:space" is replaced by an empty nickname. Any
                // other Owner text is used as it is.
                if(value.contains("xml:space")) {
                    value = "";
                }
                directoryItem.nickName = value;

                // registeredno, ServiceProviderAlias, ServiceProviderLink and
                // ServiceProviderSpecialAlias are required keys, like NFlag above. Of this group,
                // only ServiceId, ServiceProviderId and ServiceProviderName reach the item.
                value = jsonObject.getString("registeredno");
                value = jsonObject.getString("ServiceId");
                directoryItem.serviceId = value;

                value = jsonObject.getString("ServiceProviderAlias");

                value = jsonObject.getString("ServiceProviderId");
                directoryItem.providerId = value;

                value = jsonObject.getString("ServiceProviderLink");

                // There are three cases for the maximum. If the key is absent, the value is
                // AppState.defaultMaxDVal. If the key holds empty text, the default is also used.
                // If the text is non-empty, the key is read again with getDouble, so "999" gives
                // 999.0. Non-numeric text makes getDouble throw, which drops the entry.
                if(jsonObject.has("ServiceProviderMaxDVal")) {
                    value = jsonObject.getString("ServiceProviderMaxDVal");
                    if(value.length() > 0) {
                        directoryItem.maxRechargeValue = jsonObject.getDouble("ServiceProviderMaxDVal");
                    }
                    else {
                        directoryItem.maxRechargeValue = AppState.defaultMaxDVal;
                    }

                }
                else {
                    directoryItem.maxRechargeValue = AppState.defaultMaxDVal;
                }

                // The minimum follows the same three cases, with AppState.defaultMinDVal as the
                // fallback.
                if(jsonObject.has("ServiceProviderMinDVal")) {
                    String strValue = jsonObject.getString("ServiceProviderMinDVal");
                    if(strValue.length() > 0) {
                        directoryItem.minRechargeValue = jsonObject.getDouble("ServiceProviderMinDVal");
                    }
                    else {
                        directoryItem.minRechargeValue = AppState.defaultMinDVal;
                    }

                }
                else {
                    directoryItem.minRechargeValue = AppState.defaultMinDVal;
                }

                value = jsonObject.getString("ServiceProviderName");
                directoryItem.providerName = value;
                value = jsonObject.getString("ServiceProviderSpecialAlias");

                // serviceLabel receives the serviceId argument and serviceType the serviceName
                // argument, not values from the row, so every entry from one call shares them.
                directoryItem.serviceLabel = serviceId;
                directoryItem.serviceType = serviceName;

                // hasTalviNo is true only for "1". The key is required in both forms.
                String talviNo = jsonObject.getString("HasTalviNo");
                if(talviNo.equalsIgnoreCase("1")) {
                    directoryItem.hasTalviNo = true;
                }
                else {
                    directoryItem.hasTalviNo = false;
                }


                directoryItems.add(directoryItem);
            }
            else if(object instanceof JSONArray) {
                // Repeats the single-object mapping for each row. A failing row stops the loop,
                // and items already appended stay in the caller's list.
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    DirectoryItem directoryItem = new DirectoryItem();
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    String value = jsonObject.getString("ActivateStatus");
                    directoryItem.serviceAvailable = value;

                    value = jsonObject.getString("AllowEditDeleteStatus");
                    if(value.equalsIgnoreCase("Y")) {
                        directoryItem.editable = true;
                    }
                    else {
                        directoryItem.editable = false;
                    }
                    value = jsonObject.getString("IsScheduleActive");
                    if(jsonObject.has("Limit")) {
                        value = jsonObject.getString("Limit");
                    }
                    value = jsonObject.getString("LocActivateStatus");

                    directoryItem.locationAvailable = value;
                    value = jsonObject.getString("LocationAlias");

                    value = jsonObject.getString("LocationId");
                    directoryItem.locationId = value;

                    if(jsonObject.has("locationname")) {
                        value = jsonObject.getString("locationname");
                        directoryItem.locationName = value;
                    }

                    value = jsonObject.getString("MobileDTHId");
                    directoryItem.mobileDthId = value;

                    value = jsonObject.getString("MobileDTHNo");
                    directoryItem.mobileNumber = value;

                    value = jsonObject.getString("NFlag");
                    value = jsonObject.getString("Owner");
                    // Applies the same "xml:space" rule as above, written as an if/else on
                    // nickName.
                    if(value.contains("xml:space")) {
                        directoryItem.nickName = "";
                    }
                    else {
                        directoryItem.nickName = value;
                    }

                    value = jsonObject.getString("registeredno");
                    value = jsonObject.getString("ServiceId");
                    directoryItem.serviceId = value;

                    value = jsonObject.getString("ServiceProviderAlias");

                    value = jsonObject.getString("ServiceProviderId");
                    directoryItem.providerId = value;

                    value = jsonObject.getString("ServiceProviderLink");

                    if(jsonObject.has("ServiceProviderMaxDVal")) {
                        value = jsonObject.getString("ServiceProviderMaxDVal");
                        if(value.length() > 0) {
                            directoryItem.maxRechargeValue = jsonObject.getDouble("ServiceProviderMaxDVal");
                        }
                        else {
                            directoryItem.maxRechargeValue = AppState.defaultMaxDVal;
                        }

                    }
                    else {
                        directoryItem.maxRechargeValue = AppState.defaultMaxDVal;
                    }

                    if(jsonObject.has("ServiceProviderMinDVal")) {
                        String strValue = jsonObject.getString("ServiceProviderMinDVal");
                        if(strValue.length() > 0) {
                            directoryItem.minRechargeValue = jsonObject.getDouble("ServiceProviderMinDVal");
                        }
                        else {
                            directoryItem.minRechargeValue = AppState.defaultMinDVal;
                        }

                    }
                    else {
                        directoryItem.minRechargeValue = AppState.defaultMinDVal;
                    }

                    value = jsonObject.getString("ServiceProviderName");
                    directoryItem.providerName = value;
                    value = jsonObject.getString("ServiceProviderSpecialAlias");

                    directoryItem.serviceLabel = serviceId;
                    directoryItem.serviceType = serviceName;

                    String talviNo = jsonObject.getString("HasTalviNo");
                    if(talviNo.equalsIgnoreCase("1")) {
                        directoryItem.hasTalviNo = true;
                    }
                    else {
                        directoryItem.hasTalviNo = false;
                    }

                    directoryItems.add(directoryItem);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return directoryItems;

    }

    /**
     * Clears the caller's list before the lookup, so a response without "Table" returns it empty.
     * Each row yields a UserCredentials with only the location id and name set. The id key is
     * lower-case "locationid", while the name key is "LocationName".
     */
    public ArrayList<UserCredentials> parseLocations(JSONObject jo, ArrayList<UserCredentials> credentials) {
        if(credentials.size() > 0) {
            credentials.clear();
        }
        try {
            Object object = jo.get("Table");

            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                UserCredentials credential = new UserCredentials();
                credential.locationId = jsonObject.getString("locationid");
                credential.locationName = jsonObject.getString("LocationName");
                credentials.add(credential);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    UserCredentials credential = new UserCredentials();
                    credential.locationId = jsonObject.getString("locationid");
                    credential.locationName = jsonObject.getString("LocationName");
                    credentials.add(credential);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return credentials;
    }

    /**
     * Appends payment gateways from "Table" to the caller's list without clearing it. Name,
     * gateway id and mode id are required in each row. PaymentGatewayImage is optional, and the
     * field keeps its default when it is missing.
     */
    public ArrayList<AccountDetails> parsePaymentGatewayList(ArrayList<AccountDetails> accountDetails, JSONObject jo) {

        try {
            // A response without "Table" throws here, leaving the caller's list exactly as passed.
            Object object = jo.get("Table");

            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                AccountDetails details = new AccountDetails();
                details.paymentGatewayName = jsonObject.getString("PaymentGatewayName");
                details.paymentGatewayId = jsonObject.getString("PaymentGatewayId");
                details.paymentModeId = jsonObject.getString("PaymentModeId");
                if(jsonObject.has("PaymentGatewayImage")) {
                    details.paymentGatewayImage = jsonObject.getString("PaymentGatewayImage");
                }


                accountDetails.add(details);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    AccountDetails details = new AccountDetails();
                    details.paymentGatewayName = jsonObject.getString("PaymentGatewayName");
                    details.paymentGatewayId = jsonObject.getString("PaymentGatewayId");
                    details.paymentModeId = jsonObject.getString("PaymentModeId");
                    if(jsonObject.has("PaymentGatewayImage")) {
                        details.paymentGatewayImage = jsonObject.getString("PaymentGatewayImage");
                    }

                    accountDetails.add(details);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return accountDetails;
    }

    /**
     * Clears the caller's list, then adds one Beneficiary per row of "Table", filling only the
     * payment gateway id, gateway name and mode id. OrderId, PaymentMode and PayType must still be
     * present, or that row and the rest are dropped. PayTypeId may be absent.
     */
    public ArrayList<Beneficiary> parsePaymentGateways(ArrayList<Beneficiary> beneficiaries, JSONObject jo) {

        if(beneficiaries.size() > 0) {
            beneficiaries.clear();
        }

        try {
            Object object = jo.get("Table");
            String value;

            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                Beneficiary gateway = new Beneficiary();
                value = jsonObject.getString("OrderId");
                value = jsonObject.getString("PaymentGatewayId");
                gateway.paymentGatewayId = value;
                value = jsonObject.getString("PaymentGatewayName");
                gateway.paymentGatewayName = value;
                value = jsonObject.getString("PaymentMode");
                value = jsonObject.getString("PaymentModeId");
                gateway.paymentModeId = value;
                value = jsonObject.getString("PayType");
                if(jsonObject.has("PayTypeId")) {
                    value = jsonObject.getString("PayTypeId");
                }

                beneficiaries.add(gateway);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    Beneficiary gateway = new Beneficiary();
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    value = jsonObject.getString("OrderId");
                    value = jsonObject.getString("PaymentGatewayId");
                    gateway.paymentGatewayId = value;
                    value = jsonObject.getString("PaymentGatewayName");
                    gateway.paymentGatewayName = value;
                    value = jsonObject.getString("PaymentMode");
                    value = jsonObject.getString("PaymentModeId");
                    gateway.paymentModeId = value;
                    value = jsonObject.getString("PayType");
                    if(jsonObject.has("PayTypeId")) {
                        value = jsonObject.getString("PayTypeId");
                    }

                    beneficiaries.add(gateway);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return beneficiaries;
    }

    /**
     * Clears and refills the caller's list with orders from "TmpTbl". As in parseRechargeOffers,
     * the clear follows the lookup, so a response without "TmpTbl" returns the list untouched. A
     * missing MobileDTHNo, OrderNo or ServiceName becomes an empty string rather than aborting the
     * row.
     */
    public ArrayList<Order> parseOrders(ArrayList<Order> orders, JSONObject jo) {

        try {
            Object object = jo.get("TmpTbl");
            String value;

            if(orders.size() > 0) {
                orders.clear();
            }

            if(object instanceof JSONObject) {
                Order order = new Order();
                JSONObject jsonObject = (JSONObject)object;

                // Amount is kept as text; nothing in this method parses a number.
                value = jsonObject.getString("Amount");
                order.amount = value;

                // refundStatus is assigned twice from the same key. The later read gives the final
                // value.
                value = jsonObject.getString("CancelTransactionStatus");
                order.refundStatus = value;

                value = jsonObject.getString("CreatedOn");
                value = jsonObject.getString("DepositoryType");
                value = jsonObject.getString("DiscountedAmount");
                value = jsonObject.getString("SyroZaDeposit");

                if(!jsonObject.has("MobileDTHNo")) {
                    order.mobileNo = "";
                }
                else {
                    order.mobileNo = jsonObject.getString("MobileDTHNo");
                }

                if(!jsonObject.has("OrderNo")) {
                    order.orderNo = "";
                }
                else {
                    order.orderNo = jsonObject.getString("OrderNo");
                }
                value = jsonObject.getString("OrderDate");
                order.orderDate = value;

                value = jsonObject.getString("TransactionStatus");
                // errorMessage takes TransactionStatus and status takes OrderStatus. Both keys are
                // required.
                order.errorMessage = value;

                value = jsonObject.getString("OrderStatus");
                order.status = value;

                // In the single-object form, PaymentMode, PaymentGatewayName and OrderTime are all
                // required. The array form only reads PaymentMode and PaymentGatewayName when they
                // are present.
                value = jsonObject.getString("PaymentMode");

                if(!jsonObject.has("ServiceName")) {
                    order.serviceName = "";
                }
                else {
                    order.serviceName = jsonObject.getString("ServiceName");
                }

                value = jsonObject.getString("OrderTime");
                value = jsonObject.getString("PaymentGatewayName");

                value = jsonObject.getString("OxicashTransactionDetail");
                // details, isPending and flagStatus hold the raw strings of
                // OxicashTransactionDetail, OxicashTransactionStatus and PaymentTransactionStatus.
                // None of these is turned into a boolean here.
                order.details = value;

                value = jsonObject.getString("OxicashTransactionStatus");
                order.isPending = value;

                value = jsonObject.getString("CancelTransactionStatus");
                order.refundStatus = value;

                value = jsonObject.getString("PaymentTransactionStatus");
                order.flagStatus = value;

                orders.add(order);
            }
            else if(object instanceof JSONArray) {
                // Matches the single-object branch, except that PaymentMode and PaymentGatewayName
                // are optional for each row.
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    Order order = new Order();
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    value = jsonObject.getString("Amount");
                    order.amount = value;

                    value = jsonObject.getString("CancelTransactionStatus");
                    order.refundStatus = value;

                    value = jsonObject.getString("CreatedOn");
                    value = jsonObject.getString("DepositoryType");
                    value = jsonObject.getString("DiscountedAmount");
                    value = jsonObject.getString("SyroZaDeposit");
                    if(!jsonObject.has("MobileDTHNo")) {
                        order.mobileNo = "";
                    }
                    else {
                        order.mobileNo = jsonObject.getString("MobileDTHNo");
                    }
                    if(!jsonObject.has("OrderNo")) {
                        order.orderNo = "";
                    }
                    else {
                        order.orderNo = jsonObject.getString("OrderNo");
                    }

                    value = jsonObject.getString("OrderDate");
                    order.orderDate = value;

                    value = jsonObject.getString("TransactionStatus");
                    order.errorMessage = value;

                    value = jsonObject.getString("OrderStatus");
                    order.status = value;
                    if(jsonObject.has("PaymentMode")) {
                        value = jsonObject.getString("PaymentMode");
                    }

                    if(!jsonObject.has("ServiceName")) {
                        order.serviceName = "";
                    }
                    else {
                        order.serviceName = jsonObject.getString("ServiceName");
                    }
                    if(jsonObject.has("PaymentGatewayName")) {
                        value = jsonObject.getString("PaymentGatewayName");
                    }

                    value = jsonObject.getString("OrderTime");

                    value = jsonObject.getString("OxicashTransactionDetail");
                    order.details = value;

                    value = jsonObject.getString("OxicashTransactionStatus");
                    order.isPending = value;

                    value = jsonObject.getString("CancelTransactionStatus");
                    order.refundStatus = value;

                    value = jsonObject.getString("PaymentTransactionStatus");
                    order.flagStatus = value;

                    orders.add(order);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orders;
    }

    /**
     * Clears the caller's list first, then adds one RechargeResult per notification row in
     * "TmpTbl". ImageType must hold an int, or that row and the rest are dropped.
     */
    public ArrayList<RechargeResult> parseNotifications(ArrayList<RechargeResult> results, JSONObject jo) {
        if(results.size() > 0) {
            results.clear();
        }
        try {
            Object object = jo.get("TmpTbl");

            if(object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                RechargeResult result = new RechargeResult();
                String value = jsonObject.getString("AppNotificationDetails");
                // The field mapping is fixed: AppNotificationDetails goes to details and ImageType
                // goes to imageType. CreatedOn goes to createdOn, and IsRead of "Y" sets isRead.
                result.details = value;
                int type = jsonObject.getInt("ImageType");
                result.imageType = type;
                value = jsonObject.getString("CreatedOn");
                result.createdOn = value;
                value = jsonObject.getString("IsRead");
                if(value.equalsIgnoreCase("Y")) {
                    result.isRead = true;
                }
                else {
                    result.isRead = false;
                }

                results.add(result);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    JSONObject jsonObject = jArray.getJSONObject(i);
                    RechargeResult result = new RechargeResult();
                    String value = jsonObject.getString("AppNotificationDetails");
                    result.details = value;
                    int type = jsonObject.getInt("ImageType");
                    result.imageType = type;
                    value = jsonObject.getString("CreatedOn");
                    result.createdOn = value;
                    value = jsonObject.getString("IsRead");
                    if(value.equalsIgnoreCase("Y")) {
                        result.isRead = true;
                    }
                    else {
                        result.isRead = false;
                    }

                    results.add(result);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Returns the text under the key spelled "RturnOutputID" inside StatusResult. If StatusResult
     * or the key is missing, the exception is caught and "" is returned, which callers cannot tell
     * apart from an empty value.
     */
    public String getReturnOutputId(JSONObject jo) {
        String outputId = "";
        try {
            JSONObject jsonObject = jo.getJSONObject("StatusResult");
            outputId = jsonObject.getString("RturnOutputID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outputId;
    }

    /**
     * Uses the same lookup as getReturnOutputId, but for "ReturnOutputValue", and also falls back
     * to "".
     */
    public String getReturnOutputValue(JSONObject jo) {
        String outputValue = "";
        try {
            JSONObject jsonObject = jo.getJSONObject("StatusResult");
            outputValue = jsonObject.getString("ReturnOutputValue");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outputValue;
    }

    /**
     * Fills a Profile from the single "Table" object in key order, so the first missing or
     * mistyped required key leaves that field and all later ones at their defaults. For example, a
     * missing "city" leaves only address, and dob if BirthDate exists, filled in. The required key
     * alloweditdeletestatus is read before dob and is not stored.
     */
    public Profile parseProfile(JSONObject jo) {
        Profile profile = new Profile();
        String value;
        JSONObject jsonObject;

        try {
            jsonObject = jo.getJSONObject("Table");

            profile.address = jsonObject.getString("address");
            value = jsonObject.getString("alloweditdeletestatus");
            // BirthDate is optional. Without it, dob keeps the Profile default.
            if(jsonObject.has("BirthDate")) {
                profile.dob = jsonObject.getString("BirthDate");
            }
            profile.city = jsonObject.getString("city");
            // countryid must read as an int. A non-numeric value leaves email, mobile, name,
            // state and pincode unset.
            int countryId = jsonObject.getInt("countryid");
            profile.email = jsonObject.getString("email");
            if(jsonObject.has("HasOfflineWallet")) {
                value = jsonObject.getString("HasOfflineWallet");
                value.equalsIgnoreCase("Y");
            }
            // mobileno, name and password must all be present, while servicetype may be absent.
            // state and zipcode, read last, are lost if any earlier required key fails.
            profile.mobile = jsonObject.getString("mobileno");
            profile.name = jsonObject.getString("name");
            value = jsonObject.getString("password");
            if(jsonObject.has("servicetype")) {
                value = jsonObject.getString("servicetype");
            }
            profile.state = jsonObject.getString("state");
            profile.pincode = jsonObject.getString("zipcode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return profile;
    }

    /**
     * Clears the caller's list, then reads "Table" strictly as an array, so a single-object
     * response throws and the list comes back empty. Limits are parsed as doubles from
     * MaxRechargeVal and MinRechargeVal. A non-numeric limit drops that provider and the rest.
     */
    public ArrayList<PaymentRequest> parseProviderRecharges(JSONObject jo, ArrayList<PaymentRequest> providers) {

        if(providers.size() > 0) {
            providers.clear();
        }
        try {
            JSONArray jArray = jo.getJSONArray("Table");
            int jsonArrayLength = jArray.length();
            for(int i=0; i<jsonArrayLength; i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                PaymentRequest provider = new PaymentRequest();
                provider.providerId = jsonObject.getString("serviceproviderid");
                provider.providerName = jsonObject.getString("ServiceProviderName");
                provider.maxRechargeValue = jsonObject.getDouble("MaxRechargeVal");
                provider.minRechargeValue = jsonObject.getDouble("MinRechargeVal");
                // hasTalviNo is only ever set to true, for "1". Any other value leaves the
                // PaymentRequest default.
                String favStatus = jsonObject.getString("HasTalviNo");
                if (favStatus.equalsIgnoreCase("1")) {
                    provider.hasTalviNo = true;
                }

                providers.add(provider);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return providers;
    }

    /**
     * Clears the caller's list and reads "Table" as an array. Each UserSession gets only
     * stateName, though StateId must be present in every row for it to be added.
     */
    public ArrayList<UserSession> parseStates(JSONObject jo, ArrayList<UserSession> userSessions) {

        if(userSessions.size() > 0) {
            userSessions.clear();
        }
        try {
            JSONArray jArray = jo.getJSONArray("Table");
            int arrayLength = jArray.length();
            for(int i=0; i<arrayLength; i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                UserSession userSession = new UserSession();
                String value = jsonObject.getString("StateId");
                value = jsonObject.getString("StateName");
                userSession.stateName = value;

                userSessions.add(userSession);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userSessions;
    }

    /**
     * Clears the caller's list and adds one BankAccount per "Table" row, holding only its
     * Description. "Table" may be one object or an array.
     */
    public ArrayList<BankAccount> parseDescriptions(JSONObject jo, ArrayList<BankAccount> bankAccounts) {

        if(bankAccounts.size() > 0) {
            bankAccounts.clear();
        }
        try {
            Object object = jo.get("Table");

            if(object instanceof JSONObject) {

                BankAccount bankAccount = new BankAccount();
                JSONObject jsonObject = (JSONObject) object;

                String value = jsonObject.getString("Description");
                bankAccount.description = value;


                bankAccounts.add(bankAccount);
            }
            else if(object instanceof JSONArray) {
                JSONArray jArray = (JSONArray) object;
                int jsonArrayLength = jArray.length();
                for(int i=0; i<jsonArrayLength; i++) {
                    BankAccount bankAccount = new BankAccount();
                    JSONObject jsonObject = jArray.getJSONObject(i);

                    String value = jsonObject.getString("Description");
                    bankAccount.description = value;

                    bankAccounts.add(bankAccount);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bankAccounts;
    }

    /**
     * Clears the caller's list, optionally adds a fixed first entry, then appends one OperatorInfo
     * per row of the "Table" array.
     */
    public ArrayList<OperatorInfo> parsePaymentModes(boolean addPreferredPayment, ArrayList<OperatorInfo> paymentTypes, JSONObject jo) {

        if(paymentTypes.size() > 0) {
            paymentTypes.clear();
        }
        try {

            // The "Preferred Payment" entry with id "0" is added before "Table" is read, so it is
            // present even when the lookup fails. With addPreferredPayment true and a two-row
            // Table, the list holds three entries, with this one first.
            if(addPreferredPayment) {
                OperatorInfo paymentMode = new OperatorInfo();
                paymentMode.modeName = "Preferred Payment";
                paymentMode.modeId = "0";
                paymentTypes.add(paymentMode);
            }

            // getJSONArray throws if "Table" is a single object, leaving at most the preferred
            // entry in the list.
            JSONArray jArray = jo.getJSONArray("Table");
            int jsonArrayLength = jArray.length();
            for(int i=0; i<jsonArrayLength; i++) {
                OperatorInfo paymentMode = new OperatorInfo();
                JSONObject jsonObject = jArray.getJSONObject(i);
                paymentMode.modeName = jsonObject.getString("PaymentMode");
                paymentMode.modeId = jsonObject.getString("PaymentModeId");
                paymentTypes.add(paymentMode);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return paymentTypes;
    }

    /**
     * Takes the array of plan groups itself rather than a wrapper object. It clears the caller's
     * list and builds one PlanCategory per group from its nested "PlanList".
     */
    public ArrayList<PlanCategory> parsePlanGroups(JSONArray jArray, ArrayList<PlanCategory> planCategories) {
        try {
            if(planCategories.size() > 0  ) {
                planCategories.clear();
            }
            int jsonArrayLength = jArray.length();
            for(int i=0; i<jsonArrayLength; i++) {

                PlanCategory planCategory = new PlanCategory();
                // Each group gets a fresh plan list, and the category is added only after every
                // plan in it parses. With three groups where the second has a plan without
                // Validity, the result holds just the first group.
                ArrayList<PlanItem> planItems = new ArrayList<PlanItem>();
                JSONObject jObject = jArray.getJSONObject(i);

                String value = jObject.getString("PlanName");
                planCategory.title = value;
                // PlanList must be an array in each group. A group without it throws, and that
                // group and all later ones are dropped.
                JSONArray _jArray = jObject.getJSONArray("PlanList");
                int _jsonArrayLength = _jArray.length();
                for(int _i=0; _i<_jsonArrayLength; _i++) {
                    JSONObject __jsonObject = _jArray.getJSONObject(_i);
                    PlanItem planItem = new PlanItem();
                    // Amount, Description, Talktime and Validity are all kept as strings, with no
                    // numeric parsing.
                    value = __jsonObject.getString("Amount");
                    planItem.amount = value;
                    value = __jsonObject.getString("Description");
                    planItem.description = value;
                    value = __jsonObject.getString("Talktime");
                    planItem.talktime = value;
                    value = __jsonObject.getString("Validity");
                    planItem.validity = value;

                    planItems.add(planItem);
                }

                planCategory.plans = planItems;
                planCategories.add(planCategory);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return planCategories;
    }

    /**
     * Returns a ResponseMessage whose message is the MobileDTHId from the "Table" object. Without
     * a "Table" key the message keeps its default. ActivateStatus must be present, or the id is
     * never read.
     */
    public ResponseMessage parseMobileDthId(JSONObject jo) {
        ResponseMessage responseMessage = new ResponseMessage();
        JSONObject jsonObject;
        try {
            if (jo.has("Table")) {
                jsonObject = jo.getJSONObject("Table");
                String value = jsonObject.getString("ActivateStatus");
                value = jsonObject.getString("MobileDTHId");
                responseMessage.message = value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseMessage;
    }
}
