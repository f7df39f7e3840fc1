// Stand-in for Google Play services' error-code helper (GooglePlayServicesUtil), which can't be had here.
package com.google.android.gms.common;

public class GooglePlayServicesUtil {

    /** Missing (1), update required (2), disabled (3) or invalid (9). */
    public static boolean isUserRecoverableError(int code) {
        return code == 1 || code == 2 || code == 3 || code == 9;
    }
}
