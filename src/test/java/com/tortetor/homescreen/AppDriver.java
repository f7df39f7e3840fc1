/*
 * Drives Robolectric screens the way a user and the host would, so tests can act on the app and
 * read the result. launch sets up the first screen through start and then calls settle. settle
 * loops over three jobs: it idles the main looper, turns each intent a screen started into a new
 * set-up screen, and answers each new permission request with a grant. The screens list is the
 * shared state: start appends to it, while current and returnResult read it from the newest end.
 * Every action (click, type, pick, returnResult) ends in settle, so callers always see the state
 * after the app has reacted.
 */
package com.tortetor.homescreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/**
 * Plays the host's part: starts screens the way Android would, lets the app's background tasks and
 * main-thread messages run until nothing changes, follows each screen the app starts, grants a
 * requested permission as a user would, and reads what the screen shows.
 */
public final class AppDriver {

    /** Every screen started so far, oldest first. */
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    /**
     * When false, settle leaves permission requests unanswered, so a test can deliver its own
     * result.
     */
    public boolean grantPermissions = true;
    /**
     * Requests already granted. getLastRequestedPermission keeps returning the same request, so
     * without this list settle would answer it again every round and the quiet count would never
     * grow.
     */
    private final List<Object> answered = new ArrayList<>();

    public static AppDriver launch(Class<? extends Activity> screen, Intent intent) {
        AppDriver driver = new AppDriver();
        driver.start(screen, intent);
        return driver.settle();
    }

    /**
     * Returns the newest screen that is not finishing, which skips screens that called finish().
     * If every screen is finishing, it falls back to the newest one. screens must not be empty.
     */
    public Activity current() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) {
                return screens.get(i);
            }
        }
        return screens.get(screens.size() - 1);
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> screen) {
        Activity activity = current();
        // On a mismatch, the error lists the screen's visible texts and any dialog text, so a
        // failed test shows what was actually on screen.
        if (!screen.isInstance(activity)) {
            throw new AssertionError("showing " + activity.getClass().getSimpleName() + ", not " + screen.getSimpleName()
                    + "; texts: " + texts(activity.getWindow().getDecorView()) + " dialog: " + dialogText());
        }
        return (T) activity;
    }

    private void start(Class<? extends Activity> screen, Intent intent) {
        // A null intent becomes an explicit intent for the screen class, like the one a launcher
        // sends.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        // setup() takes the activity through create, start and resume and makes its view visible,
        // so texts and clicks work at once.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.add(controller);
        screens.add(controller.get());
    }

    /** Runs tasks and messages, following started screens, until the app has been quiet for a while. */
    public AppDriver settle() {
        // Stops after 40 quiet rounds of 25 ms each (about one second of calm) or after 30 seconds
        // in all. Reaching the deadline just returns; it does not fail.
        long deadline = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 40 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            // Iterates over a copy because start adds to screens inside this loop.
            for (Activity activity : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(activity);
                // getNextStartedActivity removes the intent it returns, so each started screen is
                // followed once. Intents without a component are left unfollowed.
                Intent next = shadow.getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    try {
                        start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    } catch (ClassNotFoundException e) {
                        throw new AssertionError(e);
                    }
                    changed = true;
                }
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && grantPermissions && !answered.contains(request)) {
                    answered.add(request);
                    // The grant goes to the application's shadow first, so later permission checks
                    // agree with the result delivered below.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    changed = true;
                }
            }
            // A round counts as quiet only if nothing was started or granted, the looper has
            // nothing pending and no AsyncTask is active or queued. Any work resets the count to
            // zero.
            if (changed || !shadowOf(Looper.getMainLooper()).isIdle() || busy()) {
                quiet = 0;
            } else {
                quiet++;
                try {
                    // The pause gives background threads time to finish before the next check.
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop itself goes on until it is quiet or
                    // out of time.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return this;
    }

    /** Whether an AsyncTask is still running or waiting to run. */
    private static boolean busy() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty();
    }

    public AppDriver click(int id) {
        View view = current().findViewById(id);
        // An id missing from the screen is looked up in the showing dialog. If neither has it,
        // view stays null and performClick throws.
        if (view == null) {
            view = dialogView(id);
        }
        view.performClick();
        return settle();
    }

    public AppDriver type(int id, String text) {
        ((EditText) current().findViewById(id)).setText(text);
        return settle();
    }

    /** Hands the result of the newest finished screen to the screen below it, as Android does after finish(). */
    public AppDriver returnResult() {
        // Walks from the newest screen down and stops at index 1, so a screen always exists below.
        // Only the newest finishing screen is delivered.
        for (int i = screens.size() - 1; i > 0; i--) {
            Activity done = screens.get(i);
            if (done.isFinishing()) {
                // receiveResult matches the result to the request by the intent the finished
                // screen was started with.
                shadowOf(screens.get(i - 1)).receiveResult(done.getIntent(),
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                break;
            }
        }
        return settle();
    }

    /** Taps a row of a list on the current screen (or its side menu). */
    public AppDriver pick(int listId, int position) {
        android.widget.ListView list = (android.widget.ListView) current().findViewById(listId);
        // getView with a null convert view builds a fresh row, and the position also serves as the
        // row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return settle();
    }

    public String text(int id) {
        return ((TextView) current().findViewById(id)).getText().toString();
    }

    /** The showing dialog, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog returns the last dialog created, even after it is dismissed, so a dialog
        // that is no longer showing counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogText() {
        Dialog dialog = dialog();
        // Texts are joined in tree order with " | ". For example, a message with one button reads
        // "message | Ok".
        return dialog == null ? null : String.join(" | ", texts(dialog.getWindow().getDecorView()));
    }

    private static View dialogView(int id) {
        Dialog dialog = dialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    /** The texts that a person sees in a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty text falls back to the hint, so an empty field still reports what it shows.
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws a view tree into a PNG file. */
    public static void savePng(View root, File file) throws Exception {
        // A view that was never laid out has zero size, and no file is written for it.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target folders such as target/screens before writing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
