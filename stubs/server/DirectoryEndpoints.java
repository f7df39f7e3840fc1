/*
 * The stand-in backend's endpoints for the directory: the saved numbers of a customer, their operators and locations (see StubServer).
 */
package stubserver;

import java.util.Map;

class DirectoryEndpoints {

    /** The reply for an endpoint of this area, or null when the name is not one of its endpoints. */
    static Object answer(StubServer s, String name, Map<String, String> p) throws Exception {
        switch (name) {
            default:
                return null;
        }
    }
}
