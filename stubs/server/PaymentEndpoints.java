/*
 * The stand-in backend's endpoints for paying: payment modes and gateways, card payments and top-ups, the card's deposits (see StubServer).
 */
package stubserver;

import java.util.Map;

class PaymentEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            default:
                return null;
        }
    }
}
