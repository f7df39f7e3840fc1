// Stand-in for the Facebook SDK's callback manager (CallbackManagerImpl); the sign-in service can't be
// had here. It maps an activity request code to the callback that takes that request's result.
package c.b.n0;

import android.content.Intent;

import c.b.f;

import java.util.HashMap;
import java.util.Map;

public class e implements f {

    /** Takes the result of one request. */
    public interface a_2 {
        boolean a(int resultCode, Intent data);
    }

    /** Callbacks by request code (filled by c.b.o0.q when a login callback is registered). */
    public final Map<Integer, a_2> a = new HashMap<Integer, a_2>();

    /** The app-wide callback for a request code: the stand-in registers none app-wide. */
    public static a_2 a(int requestCode) {
        return null;
    }
}
