/*
 * The stand-in backend's endpoints (see StubServer): one method per call the app makes, named after the
 * last part of its URL, taking the form parameters the app sends and answering with the keys its parsers read.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class Endpoints {

    /** The reply for an endpoint, or null when there is no such endpoint. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "latestversion.html":
                return new JSONObject().put("androidPhone", new JSONArray().put(s.data.getJSONObject("latestVersion")));
            case "login.aspx":
                return login(s, p);
            case "webfungetinstantofferamountforcustomer.aspx":
                return s.customers.containsKey(p.get("ctrlCustomerId"))
                        ? StubServer.status(1, "Instant top-up offer noted.")
                        : StubServer.status(0, "Unknown customer.");
            case "getmobileproviders.aspx":
                return operators(s, "M");
            case "getdthproviders.aspx":
                return operators(s, "D");
            case "getdatacardproviders.aspx":
                return operators(s, "R");
            default:
                Object reply = SignInEndpoints.answer(s, name, p);
                if (reply == null) {
                    reply = DirectoryEndpoints.answer(s, name, p);
                }
                if (reply == null) {
                    reply = RechargeEndpoints.answer(s, name, p);
                }
                if (reply == null) {
                    reply = PaymentEndpoints.answer(s, name, p);
                }
                if (reply == null) {
                    reply = AccountEndpoints.answer(s, name, p);
                }
                return reply;
        }
    }

    /** Test-only controls beyond reset, set and fail: "markpaid" (PaymentEndpoints). */
    static Object control(StubServer s, String name, Map<String, String> p) throws Exception {
        return PaymentEndpoints.control(s, name, p);
    }

    private static JSONObject login(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.customerByEmail(p.getOrDefault("ctrlLoginId", ""));
        if (c == null) {
            return StubServer.status(0, "No account exists for this e-mail id.");
        }
        if (c.optString("blocked", "N").equals("Y")) {
            return StubServer.status(0, SignInEndpoints.BLOCKED);
        }
        if (!c.getString("password").equals(p.get("ctrlPassword"))) {
            JSONObject reply = StubServer.status(0, "The password is wrong.");
            StubServer.dataSet(reply).getJSONObject("StatusResult").put("WrongPassword", "Y");
            return reply;
        }
        c.put("uniqueId", StubServer.newToken());
        JSONObject reply = StubServer.status(1, "Login successful");
        StubServer.dataSet(reply).put("Table", customerTable(c, "S"));
        return reply;
    }

    /** The customer row that ResponseParser.parseCustomer reads. */
    static JSONObject customerTable(JSONObject c, String column1) throws Exception {
        String password = c.getString("password");
        return new JSONObject()
                .put("CustomerId", c.getString("customerId"))
                .put("Email", c.getString("email"))
                .put("HasOfflineWallet", c.optString("corporate", "N"))
                .put("IsPwdAlphaNumeric", password.matches("[0-9]+") ? "N" : "Y")
                .put("SyroZaNo", c.getString("cardNo"))
                .put("MobileNo", c.getString("mobileNo"))
                .put("MobileVerified", "Y")
                .put("Name", c.getString("name"))
                .put("UniqueId", c.optString("uniqueId", ""))
                .put("Column1", column1);
    }

    private static JSONObject operators(StubServer s, String type) throws Exception {
        JSONArray table = new JSONArray();
        JSONArray list = s.data.getJSONObject("operators").getJSONArray(type);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            table.put(new JSONObject()
                    .put("serviceproviderid", o.getString("id"))
                    .put("ServiceProviderName", o.getString("name"))
                    .put("MaxRechargeVal", String.valueOf(o.get("max")))
                    .put("MinRechargeVal", String.valueOf(o.get("min")))
                    .put("HasTalviNo", o.getString("plans")));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("TextCopyright", s.data.getString("copyright")).put("Table", table);
        return reply;
    }
}
