// Stand-in for the Facebook SDK's login result (LoginResult); the sign-in service can't be had here.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Holds no permission sets, unlike the SDK's.
 */
public class LoginResult {

    /** The token issued to the signed-in account. */
    public final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
