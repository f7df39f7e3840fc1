// Stand-in for the Facebook SDK's login manager (LoginManager); the sign-in service can't be had here.
// Log-in signs in the account named by the Java system properties "facebook.name" and
// "facebook.email"; with neither set it reports a cancel. The result goes back the way a real
// login's does: through the activity's onActivityResult (called by reflection, on the main thread)
// to the callback manager, which hands it to the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import java.lang.reflect.Method;
import java.util.Collection;

public class LoginManager {

    /** The request code of a login result. */
    static final int LOGIN_REQUEST = 0xFB;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).callbacks.put(LOGIN_REQUEST, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // onError is never called here, unlike the SDK, which reports login failures
                // through it.
                if (resultCode == Activity.RESULT_OK && AccessToken.current != null)
                    callback.onSuccess(new LoginResult(AccessToken.current));
                else
                    callback.onCancel();
                return true;
            }
        });
    }

    /**
     * Unlike the SDK, the permissions are ignored and no login screen opens.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        String email = System.getProperty("facebook.email", "");
        String name = System.getProperty("facebook.name", "");
        final int resultCode;
        if (email.length() > 0 || name.length() > 0) {
            AccessToken.current = new AccessToken(name, email);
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
                    // Can arrive while the activity is resumed, unlike a real result, which
                    // Android delivers before onResume.
                    onResult.invoke(activity, LOGIN_REQUEST, resultCode, new Intent());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.current = null;
    }
}
