// Stand-in for Google Play services' error-code helper, which can't be had here.
package c.c.a.a.d;

public class o {

    /** isUserRecoverableError: missing (1), update required (2), disabled (3) or invalid (9). */
    public static boolean b(int code) {
        return code == 1 || code == 2 || code == 3 || code == 9;
    }
}
