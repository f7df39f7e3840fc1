/*
 * The stand-in backend's endpoints for the directory: the saved numbers of a customer, their operators and locations (see StubServer).
 * A customer's saved numbers are its "entries" ({mobileDthId, serviceType, number, providerId, locationId, nickName});
 * an operator is one of the data file's "operators" of the entry's type, a location one of its "circles" ("0" for DTH).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class DirectoryEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "getmobiledthdatacardlisting.aspx":
                return listing(s, p);
            case "getserviceproviderlocation.aspx":
                return locations(s, p);
            case "addservicetodirectory.aspx":
                return add(s, p);
            case "updateservicetodirectory.aspx":
                return update(s, p);
            case "deleteservicesfromdirectory.aspx":
                return delete(s, p);
            default:
                return null;
        }
    }

    /** The customer's saved numbers of one type (ctrlServicetype, as the app spells it); no Table when there are none. */
    private static JSONObject listing(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlSessionCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        String type = p.getOrDefault("ctrlServicetype", "");
        JSONArray table = new JSONArray();
        JSONArray entries = StubServer.list(c, "entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (!e.getString("serviceType").equals(type)) {
                continue;
            }
            JSONObject operator = operator(s, type, e.getString("providerId"));
            JSONObject circle = circle(s, e.getString("locationId"));
            table.put(new JSONObject()
                    .put("ActivateStatus", active(s, "operatorActive", type + e.getString("providerId")))
                    .put("AllowEditDeleteStatus", "Y")
                    .put("IsScheduleActive", "N")
                    .put("LocActivateStatus", type.equals("D") ? "Y" : active(s, "circleActive", e.getString("locationId")))
                    .put("LocationAlias", "")
                    .put("LocationId", e.getString("locationId"))
                    .put("locationname", circle == null ? "" : circle.getString("name"))
                    .put("MobileDTHId", e.getString("mobileDthId"))
                    .put("MobileDTHNo", e.getString("number"))
                    .put("NFlag", "")
                    .put("Owner", e.optString("nickName"))
                    .put("registeredno", c.getString("mobileNo"))
                    .put("ServiceId", serviceId(type))
                    .put("ServiceProviderAlias", "")
                    .put("ServiceProviderId", e.getString("providerId"))
                    .put("ServiceProviderLink", "")
                    .put("ServiceProviderMaxDVal", String.valueOf(operator.get("max")))
                    .put("ServiceProviderMinDVal", String.valueOf(operator.get("min")))
                    .put("ServiceProviderName", operator.getString("name"))
                    .put("ServiceProviderSpecialAlias", "")
                    .put("HasTalviNo", operator.getString("plans")));
        }
        JSONObject reply = StubServer.status(1, "");
        if (table.length() > 0) {
            StubServer.dataSet(reply).put("Table", table);
        }
        return reply;
    }

    /** The locations (circles) where an operator (ctrlServiceProviderId of ctrlServiceProviderType) is sold; empty for an unknown one. */
    private static JSONObject locations(StubServer s, Map<String, String> p) throws Exception {
        JSONArray table = new JSONArray();
        if (operator(s, p.getOrDefault("ctrlServiceProviderType", ""), p.getOrDefault("ctrlServiceProviderId", "")) != null) {
            JSONArray circles = s.data.getJSONArray("circles");
            for (int i = 0; i < circles.length(); i++) {
                JSONObject circle = circles.getJSONObject(i);
                table.put(new JSONObject().put("locationid", circle.getString("id")).put("LocationName", circle.getString("name")));
            }
        }
        return new JSONObject().put("NewDataSet", new JSONObject().put("Table", table));
    }

    /** Saves a new number; RturnOutputID is its MobileDTHId. */
    private static JSONObject add(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlSessionCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        String type = p.getOrDefault("ctrlServiceType", "");
        String number = p.getOrDefault("ctrlMobileno", "").trim();
        String problem = check(s, type, p);
        if (problem != null) {
            return StubServer.status(0, problem);
        }
        JSONArray entries = StubServer.list(c, "entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (e.getString("serviceType").equals(type) && e.getString("number").equals(number)) {
                return StubServer.status(0, "The number " + number + " is already in your directory.");
            }
        }
        String id = s.nextId();
        entries.put(new JSONObject().put("mobileDthId", id).put("serviceType", type).put("number", number)
                .put("providerId", p.get("ctrlMobileSPId")).put("locationId", location(type, p))
                .put("nickName", p.getOrDefault("ctrlMobileNickName", "").trim()));
        JSONObject reply = StubServer.status(1, "The number " + number + " has been added to your directory.");
        StubServer.dataSet(reply).getJSONObject("StatusResult").put("RturnOutputID", id);
        return reply;
    }

    /** Changes a saved number (ctrlMobileDTHId): its number, operator, location and nick name. */
    private static JSONObject update(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlSessionCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        String type = p.getOrDefault("ctrlServiceType", "");
        JSONObject e = entry(c, p.get("ctrlMobileDTHId"), type);
        if (e == null) {
            return StubServer.status(0, "This number is not in your directory.");
        }
        String problem = check(s, type, p);
        if (problem != null) {
            return StubServer.status(0, problem);
        }
        e.put("number", p.getOrDefault("ctrlMobileno", "").trim()).put("providerId", p.get("ctrlMobileSPId"))
                .put("locationId", location(type, p)).put("nickName", p.getOrDefault("ctrlMobileNickName", "").trim());
        return StubServer.status(1, "Your directory has been updated.");
    }

    /** Removes a saved number (ctrlMobileDTHId of ctrlServiceType). */
    private static JSONObject delete(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlSessionCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONObject e = entry(c, p.get("ctrlMobileDTHId"), p.getOrDefault("ctrlServiceType", ""));
        if (e == null) {
            return StubServer.status(0, "This number is not in your directory.");
        }
        JSONArray entries = StubServer.list(c, "entries");
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i) == e) {
                entries.remove(i);
                break;
            }
        }
        return StubServer.status(1, "The number has been removed from your directory.");
    }

    /** What is wrong with the number, operator and location of an add or update, or null. */
    private static String check(StubServer s, String type, Map<String, String> p) throws Exception {
        if (!type.equals("M") && !type.equals("D") && !type.equals("R")) {
            return "Unknown service type.";
        }
        if (!p.getOrDefault("ctrlMobileno", "").trim().matches("[0-9]+")) {
            return "Enter a valid number.";
        }
        if (operator(s, type, p.getOrDefault("ctrlMobileSPId", "")) == null) {
            return "Select a service provider.";
        }
        if (!type.equals("D") && circle(s, p.getOrDefault("ctrlMobileSPLocationId", "")) == null) {
            return "Select a provider location.";
        }
        return null;
    }

    /** The location id kept for an entry: "0" for DTH, which has none. */
    private static String location(String type, Map<String, String> p) {
        return type.equals("D") ? "0" : p.get("ctrlMobileSPLocationId");
    }

    private static JSONObject entry(JSONObject c, String mobileDthId, String type) throws Exception {
        JSONArray entries = StubServer.list(c, "entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (e.getString("mobileDthId").equals(mobileDthId) && e.getString("serviceType").equals(type)) {
                return e;
            }
        }
        return null;
    }

    private static JSONObject operator(StubServer s, String type, String id) throws Exception {
        JSONArray list = s.data.getJSONObject("operators").optJSONArray(type);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject circle(StubServer s, String id) throws Exception {
        JSONArray circles = s.data.getJSONArray("circles");
        for (int i = 0; i < circles.length(); i++) {
            if (circles.getJSONObject(i).getString("id").equals(id)) {
                return circles.getJSONObject(i);
            }
        }
        return null;
    }

    /** "Y" when the data file's switch (operatorActive or circleActive) leaves the operator or circle on. */
    private static String active(StubServer s, String switches, String key) throws Exception {
        JSONObject on = s.data.optJSONObject(switches);
        return on == null ? "Y" : on.optString(key, "Y");
    }

    /** "1" mobile, "2" DTH, "3" data card, as the app numbers the services. */
    private static String serviceId(String type) {
        return type.equals("M") ? "1" : type.equals("D") ? "2" : "3";
    }
}
