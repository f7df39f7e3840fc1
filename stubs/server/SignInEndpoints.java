/*
 * The stand-in backend's endpoints for sign-in, Facebook e-mail check, registration, password change, forgotten password, the state list and the number lookup (see StubServer).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class SignInEndpoints {

    static final String BLOCKED = "Sorry! Your account is temporarily blocked. Please contact site administrator to unlock your account.";

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "webfuncheckemail.aspx":
                return checkEmail(s, p);
            case "validatemobiledth.aspx":
                return validateMobileDth(s, p);
            case "changepasswordforapp.aspx":
                return changePassword(s, p);
            case "insertcustomer.aspx":
                return insertCustomer(s, p);
            case "getstatelist.aspx":
                return states(s);
            case "forgotpassword.aspx":
                // No e-mail is sent by this stub; the reply depends only on whether a customer
                // with that e-mail id is held in memory.
                return s.customerByEmail(p.getOrDefault("ctrlEmail", "")) == null
                        ? StubServer.status(0, "No account exists for this e-mail id.")
                        : StubServer.status(1, "Your password has been sent to your e-mail id.");
            default:
                return null;
        }
    }

    /** Facebook sign-in: a known customer is signed in (Column1 "S"), a blocked one is refused ("-2"), an unknown one gets no customer row. */
    private static JSONObject checkEmail(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.customerByEmail(p.getOrDefault("ctrlEmailID", ""));
        if (c == null) {
            return StubServer.status(1, "No account exists for this e-mail id.");
        }
        JSONObject reply = StubServer.status(1, "");
        if (c.optString("blocked", "N").equals("Y")) {
            StubServer.dataSet(reply).put("Table", Endpoints.customerTable(c, "-2"));
        } else {
            c.put("uniqueId", StubServer.newToken());
            StubServer.dataSet(reply).put("Table", Endpoints.customerTable(c, "S"));
        }
        return reply;
    }

    /** The id of a number in the customer's directory ("entries"); no Table when the number is not there. */
    private static JSONObject validateMobileDth(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomer"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        JSONObject reply = StubServer.status(1, "");
        JSONArray entries = StubServer.list(c, "entries");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            if (e.getString("number").equals(p.get("ctrlMobileDTHValue"))
                    && e.getString("serviceType").equalsIgnoreCase(p.getOrDefault("ctrlMobileDTHFlag", ""))) {
                StubServer.dataSet(reply).put("Table",
                        new JSONObject().put("ActivateStatus", "Y").put("MobileDTHId", e.getString("mobileDthId")));
            }
        }
        return reply;
    }

    private static JSONObject changePassword(StubServer s, Map<String, String> p) throws Exception {
        JSONObject c = s.session(p.get("ctrlCustomerId"), p.get("ctrlToken"));
        if (c == null) {
            return StubServer.expired();
        }
        c.put("password", p.getOrDefault("ctrlNewPwd", ""));
        return StubServer.status(1, "Your password has been changed.");
    }

    /** Keeps a new customer; one account per e-mail id. */
    private static JSONObject insertCustomer(StubServer s, Map<String, String> p) throws Exception {
        String email = p.getOrDefault("ctrlEmail", "");
        if (s.customerByEmail(email) != null) {
            return StubServer.status(0, "An account already exists for this e-mail id.");
        }
        String id;
        do {
            id = s.nextId();
        } while (s.customers.containsKey(id));
        JSONObject c = new JSONObject()
                .put("customerId", id)
                .put("email", email)
                .put("password", p.getOrDefault("ctrlpassword", ""))
                .put("name", p.getOrDefault("ctrlName", ""))
                .put("mobileNo", p.getOrDefault("ctrlRegMobileNo", ""))
                .put("cardNo", "5000" + String.format("%012d", Long.parseLong(id)))
                .put("balance", 0.0)
                .put("corporate", "N")
                .put("address", p.getOrDefault("ctrlAddress", ""))
                .put("city", p.getOrDefault("ctrlCity", ""))
                .put("state", p.getOrDefault("ctrlState", ""))
                .put("zipcode", p.getOrDefault("ctrlZipcode", ""))
                .put("dob", p.getOrDefault("ctrldob", ""));
        s.customers.put(id, c);
        return StubServer.status(1, "Registration successful.");
    }

    private static JSONObject states(StubServer s) throws Exception {
        JSONArray table = new JSONArray();
        JSONArray list = s.data.getJSONArray("states");
        for (int i = 0; i < list.length(); i++) {
            JSONObject state = list.getJSONObject(i);
            table.put(new JSONObject().put("StateId", state.getString("id")).put("StateName", state.getString("name")));
        }
        JSONObject reply = StubServer.status(1, "");
        StubServer.dataSet(reply).put("Table", table);
        return reply;
    }
}
