/*
 * The stand-in backend's endpoints for sign-in, Facebook e-mail check, registration, password change, forgotten password, the state list and the number lookup (see StubServer).
 */
package stubserver;

import java.util.Map;

class SignInEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            default:
                return null;
        }
    }
}
