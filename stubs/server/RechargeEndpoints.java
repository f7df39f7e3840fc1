/*
 * The stand-in backend's endpoints for the recharge screen's lookups and coupons, popular plans (circles and plans) and the repeat list (see StubServer).
 * An operator is named by its service type and id ("M1", "D21"), as an id can stand in two services. Which operators
 * and circles are switched on, the coupons, the birthday offer, the special recharges and the plans are in the data file.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class RechargeEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "checkisvalidcouponcodewithserviceproviderforflatdiscount.aspx":
                return coupon(s, p);
            case "webfuncheckisbirthdaydiscountavail.aspx":
                return birthday(s, p);
            case "webfungetcoupondisplaystatus.aspx":
                return "Y".equals(s.data.optString("couponDisplay"))
                        ? StubServer.status(1, "Coupons are shown.") : StubServer.status(0, "No coupons now.");
            case "webfungetmobiledthdatacardinfo.aspx":
                return numberInfo(s, p);
            case "webfungetspecialaliasforserviceprovider.aspx":
                return specialAlias(s, p);
            case "webfungetlasttensuccessfulrecordforapp.aspx":
                return repeatList(s, p);
            case "getlocationlist.aspx":
                return circles(s, p);
            case "getpopulaterechargesgrid.aspx":
                return plans(s, p);
            default:
                return null;
        }
    }

    private static JSONObject coupon(StubServer s, Map<String, String> p) throws Exception {
        if (s.session(p.get("intCustId"), p.get("ctrlToken")) == null) {
            return StubServer.expired();
        }
        double amount;
        try {
            amount = Double.parseDouble(p.getOrDefault("strRechargeAmount", ""));
        } catch (NumberFormatException e) {
            return StubServer.status(0, "Enter a valid recharge amount.");
        }
        JSONArray coupons = s.data.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            if (c.getString("code").equalsIgnoreCase(p.getOrDefault("strCouponCode", "").trim())) {
                if (amount < c.getDouble("minAmount")) {
                    return StubServer.status(0, "This coupon needs a recharge of at least Rs " + c.getInt("minAmount") + ".");
                }
                JSONObject reply = StubServer.status(1, "Coupon applied.");
                StubServer.dataSet(reply).getJSONObject("StatusResult").put("RturnOutputID", String.valueOf(c.get("discount")));
                return reply;
            }
        }
        return StubServer.status(0, "This coupon code is not valid.");
    }

    /** The offer holds from daysAround days before the customer's birthday to daysAround days after it. */
    private static JSONObject birthday(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        Calendar birth = Calendar.getInstance();
        try {
            birth.setTime(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).parse(c.optString("dob")));
        } catch (Exception e) {
            return StubServer.status(0, "No date of birth in the profile.");
        }
        Calendar today = Calendar.getInstance();
        birth.set(Calendar.YEAR, today.get(Calendar.YEAR));
        int days = Math.abs(birth.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR));
        days = Math.min(days, 365 - days);
        if (days > s.data.getJSONObject("birthdayOffer").getInt("daysAround")) {
            return StubServer.status(0, "No birthday discount now.");
        }
        return StubServer.status(1, "Happy birthday! 5% off your recharge.");
    }

    /** ActivateStatus: the number's operator is switched on; LocActivateStatus: its circle is. */
    private static JSONObject numberInfo(StubServer s, Map<String, String> p) throws Exception {
        JSONObject entry = entry(s, p.get("ctrlMobileDTHId"));
        if (entry == null) {
            return StubServer.status(0, "This number is not in a directory.");
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", new JSONObject()
                .put("ActivateStatus", operatorOn(s, entry.getString("serviceType") + entry.getString("providerId")))
                .put("LocActivateStatus", circleOn(s, entry.optString("locationId"))));
        return reply;
    }

    /** RturnOutputValue "1~<operator>" when the number's operator has a special recharge, else "0~". */
    private static JSONObject specialAlias(StubServer s, Map<String, String> p) throws Exception {
        JSONObject entry = entry(s, p.get("strMobileDTHId"));
        if (entry == null) {
            return StubServer.status(0, "This number is not in a directory.");
        }
        String key = entry.getString("serviceType") + entry.getString("providerId");
        JSONObject reply = StubServer.status(1, "");
        JSONObject operator = operator(s, key);
        boolean special = s.data.getJSONArray("specialRecharge").toString().contains("\"" + key + "\"");
        StubServer.dataSet(reply).getJSONObject("StatusResult").put("RturnOutputValue",
                special ? "1~" + (operator == null ? "" : operator.getString("name")) : "0~");
        return reply;
    }

    /** The customer's last ten successful recharges, newest first. */
    private static JSONObject repeatList(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        List<JSONObject> done = new ArrayList<>();
        JSONArray orders = StubServer.list(c, "orders");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if ("recharge".equals(o.optString("kind")) && "Success".equals(o.optString("status"))) {
                done.add(o);
            }
        }
        done.sort((a, b) -> b.optString("createdOn").compareTo(a.optString("createdOn")));
        JSONArray table = new JSONArray();
        for (JSONObject o : done.subList(0, Math.min(10, done.size()))) {
            String type = o.getString("serviceType");
            String key = type + o.getString("providerId");
            JSONObject operator = operator(s, key);
            JSONObject entry = entry(s, o.optString("mobileDthId"));
            table.put(new JSONObject()
                    .put("amount", (int) Math.round(o.getDouble("amount")))
                    .put("CreatedOn", o.getString("createdOn"))
                    .put("HasTalviNo", operator == null ? "0" : operator.getString("plans"))
                    .put("MaxRechargeVal", operator == null ? "0" : String.valueOf(operator.get("max")))
                    .put("MinRechargeVal", operator == null ? "0" : String.valueOf(operator.get("min")))
                    .put("MobileDTHId", o.optString("mobileDthId"))
                    .put("MobileDTHNo", o.getString("number"))
                    .put("Name", entry == null ? "null" : entry.optString("nickName", "null"))
                    .put("ServiceId", serviceId(type))
                    .put("ServiceName", type.equals("M") ? "Mobile" : type.equals("D") ? "DTH" : "Data Card")
                    .put("ServiceProviderId", o.getString("providerId"))
                    .put("ServiceProviderName", o.optString("providerName", operator == null ? "" : operator.getString("name")))
                    .put("RechargeType", o.optString("rechargeType", "T"))
                    .put("ServiceProviderActivateStatus", operatorOn(s, key))
                    .put("LocationActivateStatus", entry == null ? "Y" : circleOn(s, entry.optString("locationId"))));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }

    /** The circles where the operator sells recharges: all, or the one ctrlLocationID names. */
    private static JSONObject circles(StubServer s, Map<String, String> p) throws Exception {
        if (operator(s, serviceType(p.get("ctrlServiceID")) + p.get("ctrlServiceProviderID")) == null) {
            return StubServer.status(0, "No such operator.");
        }
        String only = p.getOrDefault("ctrlLocationID", "0");
        JSONArray table = new JSONArray();
        JSONArray circles = s.data.getJSONArray("circles");
        for (int i = 0; i < circles.length(); i++) {
            JSONObject circle = circles.getJSONObject(i);
            if (only.equals("0") || only.equals(circle.getString("id"))) {
                table.put(new JSONObject().put("locationid", circle.getString("id")).put("LocationName", circle.getString("name")));
            }
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }

    /** The operator's plans for the circle (all circles for "0"), grouped; a bare array, or a status when there are none. */
    private static Object plans(StubServer s, Map<String, String> p) throws Exception {
        String key = serviceType(p.get("ctrlServiceID")) + p.get("ctrlServiceProviderID");
        String circle = p.getOrDefault("ctrlLocationID", "0");
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        JSONArray plans = s.data.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            String planCircle = plan.optString("circle");
            if (plan.getString("operator").equals(key)
                    && (planCircle.isEmpty() || circle.equals("0") || planCircle.equals(circle))) {
                groups.computeIfAbsent(plan.getString("group"), g -> new JSONArray()).put(new JSONObject()
                        .put("Amount", plan.getString("amount"))
                        .put("Description", plan.getString("description"))
                        .put("Talktime", plan.getString("talktime"))
                        .put("Validity", plan.getString("validity")));
            }
        }
        if (groups.isEmpty()) {
            return StubServer.status(0, "No popular plans for this operator and circle.");
        }
        JSONArray reply = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
            reply.put(new JSONObject().put("PlanName", group.getKey()).put("PlanList", group.getValue()));
        }
        return reply;
    }

    /** The directory entry with this MobileDTHId, of any customer, or null. */
    private static JSONObject entry(StubServer s, String mobileDthId) throws Exception {
        for (JSONObject c : s.customers.values()) {
            JSONArray entries = c.optJSONArray("entries");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                if (entries.getJSONObject(i).optString("mobileDthId").equals(mobileDthId)) {
                    return entries.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /** The data file's operator for a key such as "M1", or null. */
    private static JSONObject operator(StubServer s, String key) throws Exception {
        JSONArray list = s.data.getJSONObject("operators").optJSONArray(key.substring(0, 1));
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(key.substring(1))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static String operatorOn(StubServer s, String key) throws Exception {
        return s.data.getJSONObject("operatorActive").optString(key, "Y");
    }

    private static String circleOn(StubServer s, String circleId) throws Exception {
        return s.data.getJSONObject("circleActive").optString(circleId, "Y");
    }

    /** "1" mobile, "2" DTH, "3" data card, as the app numbers the services. */
    private static String serviceId(String type) {
        return type.equals("M") ? "1" : type.equals("D") ? "2" : "3";
    }

    private static String serviceType(String serviceId) {
        return "1".equals(serviceId) ? "M" : "2".equals(serviceId) ? "D" : "R";
    }
}
