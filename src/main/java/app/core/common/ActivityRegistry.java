/*
 * Keeps static lists of open screens in four groups (main, sub, info and add-money), so any code
 * can finish a whole group at once. Callers add screens to the public vectors directly. Each
 * finish method finishes the group's screens that are not already finishing and then empties the
 * group, while clearRegistry only empties the lists.
 */
package app.core.common;

import android.app.Activity;

import java.util.Vector;

/**
 * Open screens, by group, so that navigation and the exit paths can finish them.
 */
public class ActivityRegistry {

	public static Vector<Activity> activities = new Vector<Activity>();
	public static Vector<Activity> subActivities = new Vector<Activity>();
	public static Vector<Activity> infoScreens = new Vector<Activity>();
	public static Vector<Activity> addMoneyScreens = new Vector<Activity>();

	/** Finishes the screens of one group and empties it. */
	private static void finish(Vector<Activity> screens) {
		for (Activity activity : screens) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptying the group after finishing drops the references, so a later call does not touch
		// these screens again.
		screens.clear();
	}

	public static void finishActivities() {
		finish(activities);
	}

	public static void finishSubActivities() {
		finish(subActivities);
	}

	public static void finishAddMoneyScreens() {
		finish(addMoneyScreens);
	}

	/** Finishes every registered screen (sub-activities first) and empties the registry. */
	public static void finishAll() {
		finish(subActivities);
		finish(activities);
		finish(infoScreens);
		finish(addMoneyScreens);
	}

	/** Forgets every registered screen without finishing it. */
	public static void clearRegistry() {
		subActivities.clear();
		activities.clear();
		infoScreens.clear();
		addMoneyScreens.clear();
	}
}
