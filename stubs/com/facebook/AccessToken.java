// Stand-in for the Facebook SDK's access token (AccessToken); the sign-in service can't be had here.
// A token is issued to the account that signs in and is valid until the log-out.
package com.facebook;

import java.util.UUID;

public class AccessToken {

    /** The token of the signed-in account, null when signed out. */
    public static AccessToken current;

    /**
     * A random UUID, unlike the SDK's server-issued token.
     */
    public final String token = UUID.randomUUID().toString();
    public final String name;
    public final String email;

    public AccessToken(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
