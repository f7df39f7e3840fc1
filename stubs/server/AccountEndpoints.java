/*
 * The stand-in backend's endpoints for the signed-in header and screens: balance, notifications, profile, contact us and transaction history (see StubServer).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "getbalance.aspx":
                return balance(s, p);
            case "wabfunwapgetalertnotificationcount.aspx":
                return notificationCount(s, p);
            case "wenfunwapgetalertdatelist.aspx":
                return notifications(s, p);
            case "getpersonaldetails.aspx":
                return profile(s, p);
            case "updatecustomer.aspx":
                return updateProfile(s, p);
            case "contactusemail.aspx":
                return contactUs(s, p);
            case "gettransactionhistorylist.aspx":
                return history(s, p);
            default:
                return null;
        }
    }

    /** The card balance: StatusResult.RturnOutputID (ctrlCustomerId, ctrlToken). */
    private static JSONObject balance(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).getJSONObject("StatusResult")
                .put("RturnOutputID", String.format(Locale.ROOT, "%.2f", c.getDouble("balance")));
        return reply;
    }

    /** The number of unread notifications: Table.TotalUnRead (an object). */
    private static JSONObject notificationCount(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONArray list = StubServer.list(c, "notifications");
        int unread = 0;
        for (int i = 0; i < list.length(); i++) {
            if (!"Y".equals(list.getJSONObject(i).optString("read"))) {
                unread++;
            }
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", new JSONObject().put("TotalUnRead", String.valueOf(unread)));
        return reply;
    }

    /** The notifications, newest first, as they stood before this call; the call marks them all read. */
    private static JSONObject notifications(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONArray list = StubServer.list(c, "notifications");
        if (list.length() == 0) {
            return StubServer.status(1, "You have no notifications.");
        }
        JSONArray table = new JSONArray();
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject n = list.getJSONObject(i);
            table.put(new JSONObject()
                    .put("AppNotificationDetails", n.getString("text"))
                    .put("ImageType", String.valueOf(n.getInt("imageType")))
                    .put("CreatedOn", n.getString("createdOn"))
                    .put("IsRead", n.optString("read", "N")));
            n.put("read", "Y");
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("TmpTbl", table);
        return reply;
    }

    /** The customer's profile (ctrlCustomer, ctrlToken): Table, an object, with the keys in the order the app reads them. */
    private static JSONObject profile(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomer"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", new JSONObject()
                .put("address", c.optString("address"))
                .put("alloweditdeletestatus", "Y")
                .put("BirthDate", c.optString("dob"))
                .put("city", c.optString("city"))
                .put("countryid", 92)
                .put("email", c.getString("email"))
                .put("HasOfflineWallet", c.optString("corporate", "N"))
                .put("mobileno", c.getString("mobileNo"))
                .put("name", c.getString("name"))
                .put("password", c.getString("password"))
                .put("servicetype", "M")
                .put("state", c.optString("state"))
                .put("zipcode", c.optString("zipcode")));
        return reply;
    }

    /** Updates the profile; a new password (ctrlpassword) needs the right old one (ctrlOldpassword). */
    private static JSONObject updateProfile(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomer"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        String email = p.getOrDefault("ctrlEmail", "");
        JSONObject other = s.customerByEmail(email);
        if (email.isEmpty() || (other != null && other != c)) {
            return StubServer.status(0, "This e-mail id belongs to another account.");
        }
        String oldPassword = p.getOrDefault("ctrlOldpassword", "");
        String newPassword = p.getOrDefault("ctrlpassword", "");
        if (!newPassword.isEmpty() || !oldPassword.isEmpty()) {
            if (!c.getString("password").equals(oldPassword)) {
                JSONObject reply = StubServer.status(0, "The old password is wrong.");
                StubServer.dataSet(reply).getJSONObject("StatusResult").put("WrongPassword", "Y");
                return reply;
            }
            if (newPassword.length() < 6) {
                return StubServer.status(0, "The new password must have at least 6 characters.");
            }
            c.put("password", newPassword);
        }
        c.put("name", p.getOrDefault("ctrlName", c.getString("name")))
                .put("address", p.getOrDefault("ctrlAddress", ""))
                .put("city", p.getOrDefault("ctrlCity", ""))
                .put("state", p.getOrDefault("ctrlState", ""))
                .put("zipcode", p.getOrDefault("ctrlZipcode", ""))
                .put("email", email)
                .put("mobileNo", p.getOrDefault("ctrlRegMobileNo", c.getString("mobileNo")))
                .put("dob", p.getOrDefault("ctrldob", ""));
        return StubServer.status(1, "Your profile has been updated.");
    }

    /** Takes a contact-us message; an order number given must be one of the sender's orders. */
    private static JSONObject contactUs(StubServer s, Map<String, String> p) throws Exception {
        String email = p.getOrDefault("localStrEmailId", "");
        String orderNo = p.getOrDefault("localStrOrderId", "");
        if (email.isEmpty() || p.getOrDefault("localStrComments", "").isEmpty()) {
            return StubServer.status(0, "Please give your e-mail id and your problem.");
        }
        if (!orderNo.isEmpty()) {
            boolean found = false;
            for (JSONObject c : s.customers.values()) {
                if (c.getString("mobileNo").equals(p.get("localStrMobileNo")) || c.getString("email").equalsIgnoreCase(email)) {
                    JSONArray orders = StubServer.list(c, "orders");
                    for (int i = 0; i < orders.length(); i++) {
                        found |= orders.getJSONObject(i).getString("orderNo").equals(orderNo);
                    }
                }
            }
            if (!found) {
                return StubServer.status(0, "No order " + orderNo + " was found for your account.");
            }
        }
        String ticket = s.nextId();
        StubServer.list(s.data, "contactMessages").put(new JSONObject().put("ticket", ticket)
                .put("name", p.getOrDefault("localStrName", "")).put("mobileNo", p.getOrDefault("localStrMobileNo", ""))
                .put("email", email).put("orderNo", orderNo).put("problemType", p.getOrDefault("localStrProblemType", ""))
                .put("comments", p.get("localStrComments")).put("createdOn", StubServer.now()));
        return StubServer.status(1, "Thank you. Your request number is " + ticket + "; we will write to " + email + " soon.");
    }

    /** The customer's orders, newest first, one page (ctrlCurrentPage from 0, ctrlPageSize) in TmpTbl. */
    private static JSONObject history(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlSessionCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONArray orders = StubServer.list(c, "orders");
        int page = Integer.parseInt(p.getOrDefault("ctrlCurrentPage", "0"));
        int size = Integer.parseInt(p.getOrDefault("ctrlPageSize", "10"));
        SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.ROOT);
        SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
        JSONArray table = new JSONArray();
        for (int i = orders.length() - 1 - page * size; i >= 0 && table.length() < size; i--) {
            JSONObject o = orders.getJSONObject(i);
            java.util.Date created = in.parse(o.getString("createdOn"));
            String status = o.getString("status");
            boolean topUp = "topup".equals(o.optString("kind"));
            boolean card = "card".equals(o.optString("mode"));
            String service = topUp ? "Card top-up" : o.optString("providerName");
            table.put(new JSONObject()
                    .put("Amount", String.format(Locale.ROOT, "%.2f", o.getDouble("amount")))
                    .put("CancelTransactionStatus", "N")
                    .put("CreatedOn", o.getString("createdOn"))
                    .put("DepositoryType", card ? "Card" : "Gateway")
                    .put("DiscountedAmount", String.format(Locale.ROOT, "%.2f", o.optDouble("discount", 0)))
                    .put("SyroZaDeposit", topUp ? "Y" : "N")
                    .put("MobileDTHNo", o.optString("number"))
                    .put("OrderNo", o.getString("orderNo"))
                    .put("OrderDate", date.format(created))
                    .put("TransactionStatus", status)
                    .put("OrderStatus", status.equals("Success") ? "S" : status.equals("Pending") ? "I" : "C")
                    .put("PaymentMode", card ? "Card" : "Gateway")
                    .put("ServiceName", service)
                    .put("OrderTime", time.format(created))
                    .put("PaymentGatewayName", gatewayName(s, o.optString("gatewayId")))
                    .put("OxicashTransactionDetail", (service + " " + o.optString("number")).trim() + ": Rs. "
                            + String.format(Locale.ROOT, "%.2f", o.optDouble("payable", o.getDouble("amount")))
                            + " paid by " + (card ? "card" : "gateway") + ", " + status.toLowerCase(Locale.ROOT) + ".")
                    .put("OxicashTransactionStatus", "N")
                    .put("PaymentTransactionStatus", status.equals("Pending") ? "I" : "Y"));
        }
        if (table.length() == 0) {
            return StubServer.status(0, "No transactions found.");
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("TmpTbl", table);
        return reply;
    }

    /** The name of the payment gateway an order went through, or "" for a card payment. */
    private static String gatewayName(StubServer s, String id) throws Exception {
        JSONArray gateways = s.data.optJSONArray("gateways");
        for (int i = 0; gateways != null && i < gateways.length(); i++) {
            if (gateways.getJSONObject(i).getString("id").equals(id)) {
                return gateways.getJSONObject(i).getString("name");
            }
        }
        return "";
    }
}
