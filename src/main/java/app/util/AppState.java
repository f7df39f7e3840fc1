/*
 * Holds static values that any screen reads or changes, with no locking. The limits, the
 * number-series rows and the problem types are plain shared fields, so a change made by one screen
 * shows in all the others.
 */
package app.util;

import java.util.ArrayList;

/**
 * Static state shared by the screens.
 */
public class AppState {

	/** Header page type and menu row of My Profile (the first menu row). */
	public static final int MY_PROFILE = 0;

	/** Unread notification count last shown in the header badge. */
	public static int notificationCount = 0;

	/** Recharge amount limits for a directory entry whose provider gives none. */
	public static double defaultMinDVal = 10;
	/**
	 * With the values shown, an entry that has no limits from its provider accepts amounts from 10
	 * to 1000.
	 */
	public static double defaultMaxDVal = 1000;

	/** Number-series table rows {prefix, operator name, circle name}, filled by DialogUtils.loadEntries. */
	public static final ArrayList<String[]> items = new ArrayList<String[]>();

	/** Contact-us problem types; the last three need no order number. */
	public static String[] problemTypes = {
			"Recharge not received",
			"Wrong number recharged",
			"Wrong amount recharged",
			"Amount debited but recharge failed",
			"Refund not received",
			"Coupon or discount not applied",
			"Card balance not updated",
			"Login or registration problem",
			"Suggestion or feedback",
			"Other"
	};
}
