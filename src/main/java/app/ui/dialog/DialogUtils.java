/*
 * Static helpers shared by the screens: alerts built on CustomAlertDialog, e-mail validation, a
 * mobile-number lookup and sign-out. loadEntries fills the shared AppState.items table from an
 * asset file once, and parseNameAndEmail reads that table. Both lock on AppState.items, so a
 * lookup made before loading ends returns empty names. logout clears the stored sign-in data,
 * opens the home screen, and then finishes every screen in ActivityRegistry.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Patterns;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import app.core.common.ActivityRegistry;
import app.data.model.NameAndEmail;
import app.home.menu.CustomAlertDialog;
import app.util.AppState;
import com.facebook.login.LoginManager;

import com.tortetor.home.HomeActivity;

/**
 * The app's alert, e-mail check, mobile number-series lookup and sign-out helpers.
 */
public class DialogUtils {

	/** Number-series table in the assets: one "prefix,operator,circle" row per line. */
	public static final String SERIES_FILE = "mobile_series.csv";

	/** One-button alert; the button only closes it. Call on the UI thread. */
	public static void showAlert(Context context, String message, String button) {
		new CustomAlertDialog(context, message, button).show();
	}

	/** One-button alert; the button runs the listener, then closes it. */
	public static void showAlert(Context context, String message, String button,
			CustomAlertDialog.AlertActionListener listener) {
		new CustomAlertDialog(context, message, button, listener).show();
	}

	/** Two-button alert; only the ok button runs the listener. */
	public static void showAlert(Context context, String message, String ok, String cancel,
			CustomAlertDialog.AlertActionListener listener) {
		new CustomAlertDialog(context, message, ok, cancel, listener).show();
	}

	public static boolean isValidEmail(String email) {
		// A null address returns false instead of throwing. matches() needs the whole string to
		// fit the pattern, so trailing text after a valid address fails.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Loads the number-series table from the assets into AppState.items once. Blocking file read,
	 * so callers run it on a worker thread.
	 */
	public static void loadEntries(Context context) {
		synchronized (AppState.items) {
			// A non-empty table means it is already loaded. The check and the fill happen under
			// the same lock, so concurrent callers load the file only once. If the file cannot be
			// opened, the table stays empty and the next call tries again. A read that fails
			// partway keeps the rows read so far.
			if (AppState.items.size() > 0) {
				return;
			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open(SERIES_FILE), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] row = line.split(",");
					// Skips the header and malformed rows.
					if (row.length >= 3 && row[0].trim().matches("[0-9]+")) {
						AppState.items.add(new String[] { row[0].trim(), row[1].trim(), row[2].trim() });
					}
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Operator (providerName) and circle (locationName) of a mobile number from the longest matching series
	 * prefix; both "" when none matches. Never null.
	 */
	public static NameAndEmail parseNameAndEmail(String number) {
		NameAndEmail result = new NameAndEmail();
		result.providerName = "";
		result.locationName = "";
		if (number == null) {
			return result;
		}
		number = number.trim();
		// best holds the length of the longest prefix matched so far. For rows "98" and "9876" and
		// the number "9876543210", "98" sets best to 2, then "9876" sets it to 4, so the longer
		// prefix wins whatever the row order. Between equal-length matches, the first row wins
		// because the test is strictly greater.
		int best = 0;
		synchronized (AppState.items) {
			for (String[] row : AppState.items) {
				if (row[0].length() > best && number.startsWith(row[0])) {
					best = row[0].length();
					result.providerName = row[1];
					result.locationName = row[2];
				}
			}
		}
		return result;
	}

	/**
	 * Signs out: Facebook session, the signed-in keys of "jri_app_store", every registered screen,
	 * then back to the start screen.
	 */
	public static void logout(Context context) {
		try {
			// A failure in the Facebook logout is caught, so the local sign-out still goes ahead.
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = context
				.getSharedPreferences("jri_app_store", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isLogin", false);
		String[] keys = { "username", "password", "customerId", "uniqueId", "mobileNo", "emailId",
				"name", "cardNo" };
		for (String key : keys) {
			editor.remove(key);
		}
		// commit writes synchronously, so the home screen started next already reads isLogin as
		// false and the removed keys as absent.
		editor.commit();

		Intent intent = new Intent(context, HomeActivity.class);
		// CLEAR_TOP brings an existing home screen forward. NEW_TASK is needed because Android
		// refuses to start an activity from a non-Activity context without it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

		// The home screen is started before the registered screens finish, so the task still has a
		// screen to show. The calling activity is then finished even if it was never registered.
		ActivityRegistry.finishAll();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
}
