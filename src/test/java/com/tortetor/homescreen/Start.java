/*
 * A test run by hand that launches SplashActivity through AppDriver after Backend.ensureRunning.
 * For each screen reached, in start order, it prints the name, whether the screen is finishing and
 * its visible texts. It also saves a PNG of each screen named by position and class, for example
 * target/screens/1-SplashActivity.png. If a dialog is still showing, its text is printed and it is
 * saved as dialog.png. NATIVE graphics mode lets draw produce real pixels.
 */
package com.tortetor.homescreen;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.Backend;

/**
 * The start (not part of the plain test run): does the host's part of launching the app. It brings up the
 * stand-in server, launches SplashActivity as the launcher would, grants the phone-state permission as a
 * user would, lets the app run until a screen settles, prints each screen it reached with its texts and
 * writes a PNG of each to target/screens/.  Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Backend.ensureRunning();
        AppDriver app = AppDriver.launch(SplashActivity.class, null);
        int n = 0;
        for (Activity screen : app.screens) {
            String name = screen.getClass().getSimpleName();
            n++;
            System.out.println("screen " + n + ": " + name + (screen.isFinishing() ? " (finished)" : " (showing)"));
            System.out.println("  texts: " + AppDriver.texts(screen.getWindow().getDecorView()));
            // A screen that was never laid out has zero size, and savePng writes no file for it.
            AppDriver.savePng(screen.getWindow().getDecorView(), new File("target/screens/" + n + "-" + name + ".png"));
        }
        if (AppDriver.dialog() != null) {
            System.out.println("dialog: " + AppDriver.dialogText());
            AppDriver.savePng(AppDriver.dialog().getWindow().getDecorView(), new File("target/screens/dialog.png"));
        }
        System.out.println("now showing: " + app.current().getClass().getSimpleName());
    }
}
