/*
 * The stand-in backend's endpoints for the recharge screen's lookups and coupons, popular plans (circles and plans) and the repeat list (see StubServer).
 */
package stubserver;

import java.util.Map;

class RechargeEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            default:
                return null;
        }
    }
}
