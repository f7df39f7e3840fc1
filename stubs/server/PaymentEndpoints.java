/*
 * The stand-in backend's endpoints for paying: payment modes and gateways, card payments and top-ups, the card's deposits (see StubServer).
 * Paying through a gateway is billing: a started gateway payment stays "Pending" and only the test control "markpaid" completes it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

class PaymentEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "webfunwappopulatepaymentgatewayforpreferredpayment.aspx":
                return preferredPayments(s, p);
            case "getpaymentmodes.aspx":
                return paymentModes(s);
            case "getpaymentgateways.aspx":
                return gateways(s, p);
            case "payfromcard.aspx":
                return payFromCard(s, p);
            case "initiatecardtopup.aspx":
                return initiate(s, p, "topup");
            case "initiatetransaction.aspx":
                return initiate(s, p, "recharge");
            case "getcarddeposits.aspx":
                return deposits(s, p);
            default:
                return null;
        }
    }

    /** Test controls of this area: "markpaid" (orderNo) completes a pending gateway payment; null when there is none. */
    static Object control(StubServer s, String name, Map<String, String> p) throws Exception {
        if (!name.equals("markpaid")) {
            return null;
        }
        for (JSONObject c : s.customers.values()) {
            JSONArray orders = StubServer.list(c, "orders");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("orderNo").equals(p.get("orderNo")) && o.getString("status").equals("Pending")) {
                    o.put("status", "Success");
                    complete(s, c, o);
                    return "{}";
                }
            }
        }
        return null;
    }

    /** The gateways the customer has paid through before: Table rows of ResponseParser.parsePaymentGateways. */
    private static JSONObject preferredPayments(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONArray table = new JSONArray();
        JSONArray orders = StubServer.list(c, "orders");
        String seen = ",";
        for (int i = orders.length() - 1; i >= 0; i--) {
            JSONObject o = orders.getJSONObject(i);
            JSONObject gateway = gateway(s, o.optString("gatewayId"));
            if (gateway == null || !o.getString("status").equals("Success") || seen.contains("," + gateway.getString("id") + ",")) {
                continue;
            }
            seen += gateway.getString("id") + ",";
            table.put(new JSONObject()
                    .put("OrderId", o.getString("orderNo"))
                    .put("PaymentGatewayId", gateway.getString("id"))
                    .put("PaymentGatewayName", gateway.getString("name"))
                    .put("PaymentMode", mode(s, gateway.getString("mode")).getString("name"))
                    .put("PaymentModeId", gateway.getString("mode"))
                    .put("PayType", o.getString("kind")));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }

    private static JSONObject paymentModes(StubServer s) throws Exception {
        JSONArray table = new JSONArray();
        JSONArray modes = s.data.getJSONArray("paymentModes");
        for (int i = 0; i < modes.length(); i++) {
            table.put(new JSONObject().put("PaymentMode", modes.getJSONObject(i).getString("name"))
                    .put("PaymentModeId", modes.getJSONObject(i).getString("id")));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }

    /** The gateways of one payment mode: Table rows of ResponseParser.parsePaymentGatewayList. */
    private static JSONObject gateways(StubServer s, Map<String, String> p) throws Exception {
        if (s.session(p.get("ctrlCustomerId"), p.get("ctrlToken")) == null) {
            return StubServer.expired();
        }
        JSONArray table = new JSONArray();
        JSONArray gateways = s.data.getJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            JSONObject g = gateways.getJSONObject(i);
            if (g.getString("mode").equals(p.get("ctrlPaymentModeId"))) {
                JSONObject row = new JSONObject().put("PaymentGatewayName", g.getString("name"))
                        .put("PaymentGatewayId", g.getString("id")).put("PaymentModeId", g.getString("mode"));
                if (g.has("image")) {
                    row.put("PaymentGatewayImage", g.getString("image"));
                }
                table.put(row);
            }
        }
        if (table.length() == 0) {
            return StubServer.status(0, "No payment gateway is available for this payment mode.");
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }

    /** A recharge paid from the card: the payable amount leaves the card, or the payment is refused. */
    private static JSONObject payFromCard(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        double payable = amount(p.get("ctrlPayableAmount"));
        double balance = c.getDouble("balance");
        if (payable <= 0) {
            return StubServer.status(0, "Please enter a valid amount.");
        }
        if (payable > balance) {
            return StubServer.status(0, "Your card balance of Rs. " + money(balance)
                    + " is not enough for this recharge of Rs. " + money(payable) + ".");
        }
        c.put("balance", balance - payable);
        JSONObject order = rechargeOrder(s, p, "card");
        order.put("status", "Success");
        StubServer.list(c, "orders").put(order);
        complete(s, c, order);
        JSONObject reply = StubServer.status(1, "Recharge of Rs. " + money(payable) + " for " + order.getString("number")
                + " is successful. Order No: " + order.getString("orderNo"));
        StubServer.dataSet(reply).getJSONObject("StatusResult").put("RturnOutputID", order.getString("orderNo"));
        return reply;
    }

    /** Starts a gateway payment (a card top-up or a recharge): an order that stays "Pending" until a test marks it paid. */
    private static JSONObject initiate(StubServer s, Map<String, String> p, String kind) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONObject gateway = gateway(s, p.get("ctrlPaymentGatewayId"));
        if (gateway == null) {
            return StubServer.status(0, "Please select a payment gateway.");
        }
        JSONObject order;
        if (kind.equals("topup")) {
            double amount = amount(p.get("ctrlAmount"));
            order = new JSONObject().put("orderNo", s.nextId()).put("createdOn", StubServer.now()).put("kind", kind)
                    .put("amount", amount).put("discount", 0).put("payable", amount).put("mode", "gateway");
        } else {
            order = rechargeOrder(s, p, "gateway");
        }
        if (order.getDouble("payable") <= 0) {
            return StubServer.status(0, "Please enter a valid amount.");
        }
        order.put("status", "Pending").put("gatewayId", gateway.getString("id")).put("paymentModeId", gateway.getString("mode"));
        StubServer.list(c, "orders").put(order);
        JSONObject reply = StubServer.status(1, "Your payment of Rs. " + money(order.getDouble("payable")) + " through "
                + gateway.getString("name") + " is pending with the gateway.");
        StubServer.dataSet(reply).getJSONObject("StatusResult").put("ReturnOutputValue", order.getString("orderNo"));
        return reply;
    }

    /** The card's deposits, newest first: TmpTbl rows of ResponseParser.parseDeposits. */
    private static JSONObject deposits(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONArray table = new JSONArray();
        JSONArray deposits = StubServer.list(c, "deposits");
        for (int i = deposits.length() - 1; i >= 0; i--) {
            JSONObject d = deposits.getJSONObject(i);
            String created = d.getString("createdOn");
            table.put(new JSONObject()
                    .put("BalanceAmountDepositwise", money(d.getDouble("amount")))
                    .put("Date", created.substring(6, 8) + "-" + created.substring(4, 6) + "-" + created.substring(0, 4) + created.substring(8))
                    .put("DepositoryAmount", money(d.getDouble("amount")))
                    .put("DepositoryType", "Online")
                    .put("Description", "Card top-up")
                    .put("SyroZaDepositId", d.getString("depositId"))
                    .put("OrderId", d.getString("orderNo"))
                    .put("OrderNo", d.getString("orderNo"))
                    .put("TransactionStatus", d.getString("status"))
                    .put("Status", d.getString("status")));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("TmpTbl", table);
        return reply;
    }

    /** What a completed payment leaves: a top-up credits the card and adds a deposit; each adds a notification. */
    private static void complete(StubServer s, JSONObject c, JSONObject order) throws Exception {
        String text;
        if (order.getString("kind").equals("topup")) {
            c.put("balance", c.getDouble("balance") + order.getDouble("amount"));
            StubServer.list(c, "deposits").put(new JSONObject().put("depositId", s.nextId()).put("createdOn", StubServer.now())
                    .put("amount", order.getDouble("amount")).put("orderNo", order.getString("orderNo")).put("status", "Success"));
            text = "Rs. " + money(order.getDouble("amount")) + " was added to your card.";
        } else {
            text = "Your recharge of Rs. " + money(order.getDouble("amount")) + " for " + order.getString("number") + " was successful.";
        }
        StubServer.list(c, "notifications").put(new JSONObject().put("text", text).put("imageType", 3)
                .put("createdOn", StubServer.now()).put("read", "N"));
    }

    /** An order for the recharge that PaymentOptionActivity.rechargeParams describes. */
    private static JSONObject rechargeOrder(StubServer s, Map<String, String> p, String mode) throws Exception {
        String type = p.getOrDefault("ctrlServiceId", "").equals("2") ? "D" : p.getOrDefault("ctrlServiceId", "").equals("3") ? "R" : "M";
        String providerName = "";
        JSONArray operators = s.data.getJSONObject("operators").getJSONArray(type);
        for (int i = 0; i < operators.length(); i++) {
            if (operators.getJSONObject(i).getString("id").equals(p.get("ctrlServiceProviderId"))) {
                providerName = operators.getJSONObject(i).getString("name");
            }
        }
        return new JSONObject().put("orderNo", s.nextId()).put("createdOn", StubServer.now()).put("kind", "recharge")
                .put("serviceType", type).put("number", p.getOrDefault("ctrlMobileDTHNo", ""))
                .put("providerId", p.getOrDefault("ctrlServiceProviderId", "")).put("providerName", providerName)
                .put("mobileDthId", p.getOrDefault("ctrlMobileDTHId", ""))
                .put("amount", amount(p.get("ctrlRechargeAmount"))).put("discount", amount(p.get("ctrlDiscountAmount")))
                .put("payable", amount(p.get("ctrlPayableAmount"))).put("rechargeType", p.getOrDefault("ctrlRechargeType", "T"))
                .put("mode", mode);
    }

    private static JSONObject gateway(StubServer s, String id) throws Exception {
        JSONArray gateways = s.data.getJSONArray("gateways");
        for (int i = 0; i < gateways.length(); i++) {
            if (gateways.getJSONObject(i).getString("id").equals(id)) {
                return gateways.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject mode(StubServer s, String id) throws Exception {
        JSONArray modes = s.data.getJSONArray("paymentModes");
        for (int i = 0; i < modes.length(); i++) {
            if (modes.getJSONObject(i).getString("id").equals(id)) {
                return modes.getJSONObject(i);
            }
        }
        return new JSONObject().put("name", "");
    }

    /** A number sent by the app; 0 when it is not one. */
    private static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
