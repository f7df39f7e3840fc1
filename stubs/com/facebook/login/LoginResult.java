// Stand-in for the Facebook SDK's login result (LoginResult); the sign-in service can't be had here.
package c.b.o0;

import c.b.a;

public class u {

    /** The token issued to the signed-in account. */
    public final a accessToken;

    public u(a accessToken) {
        this.accessToken = accessToken;
    }
}
