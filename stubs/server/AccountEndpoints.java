/*
 * The stand-in backend's endpoints for the signed-in header and screens: balance, notifications, profile, contact us and transaction history (see StubServer).
 */
package stubserver;

import java.util.Map;

class AccountEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            default:
                return null;
        }
    }
}
