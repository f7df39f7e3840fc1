// Stand-in for the Facebook SDK's login manager (LoginManager); the sign-in service can't be had here.
// Log-in signs in the account named by the Java system properties "facebook.name" and
// "facebook.email"; with neither set it reports a cancel. The result goes back the way a real
// login's does: through the activity's onActivityResult (called by reflection, on the main thread)
// to the callback manager, which hands it to the registered callback.
package c.b.o0;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import c.b.a;
import c.b.f;
import c.b.i;
import c.b.n0.e;

import java.lang.reflect.Method;
import java.util.Collection;

public class q {

    /** The request code of a login result. */
    static final int LOGIN_REQUEST = 0xFB;

    private static q instance;

    /** getInstance() */
    public static synchronized q b() {
        if (instance == null)
            instance = new q();
        return instance;
    }

    /** registerCallback(callbackManager, callback) */
    public void a(f callbackManager, final i<u> callback) {
        ((e) callbackManager).a.put(LOGIN_REQUEST, new e.a_2() {
            @Override
            public boolean a(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && a.current != null)
                    callback.onSuccess(new u(a.current));
                else
                    callback.onCancel();
                return true;
            }
        });
    }

    /** logInWithReadPermissions(activity, permissions) */
    public void a(final Activity activity, Collection<String> permissions) {
        String email = System.getProperty("facebook.email", "");
        String name = System.getProperty("facebook.name", "");
        final int resultCode;
        if (email.length() > 0 || name.length() > 0) {
            a.current = new a(name, email);
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, LOGIN_REQUEST, resultCode, new Intent());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
    }

    /** logOut() */
    public void a() {
        a.current = null;
    }
}
