/*
 * Steps shared by the service tests, built on two polling helpers. waitUntil advances the main
 * looper while real time passes. waitForStart drains Robolectric's queue of started activities
 * until one of a given class appears. openLoginScreen uses both to follow the launcher entry from
 * ActivityLogin to ActivityNewLogin and then agrees to any PermissionDialog on that screen. logIn
 * first registers the account and an adult ID card with PassportServer, then opens the login
 * screen, fills in the form and waits for ActivityHome.
 */
package com.fenredor.cloudgame.jx3.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenredor.cloudgame.jx3.ActivityLogin;
import com.fenredor.cloudgame.jx3.ActivityNewLogin;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.LoginScreensTest;
import com.fenredor.cloudgame.jx3.ui.PermissionDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.PassportServer;

/** The steps the service tests take through the app: its start to the login screen, a login, waiting. */
final class AppSteps {

    private AppSteps() {
    }

    /** Starts the app from its launcher entry, follows it to the login screen and agrees to the consent if asked. */
    static ActivityController<ActivityNewLogin> openLoginScreen() {
        // Both flags are static and would otherwise keep the values an earlier test left.
        GlobalCache.mFirstStart = false; // a new process
        GlobalCache.mUserExit = false;
        ActivityController<ActivityLogin> first = Robolectric.buildActivity(ActivityLogin.class, RuntimeEnvironment.getApplication()
                .getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())).setup();
        // ActivityLogin hands on to the login screen by starting it. Robolectric only records that
        // intent, so the test builds the next screen from it and destroys the first one.
        Intent next = waitForStart(ActivityNewLogin.class.getName());
        first.pause().stop().destroy();
        ActivityController<ActivityNewLogin> login = Robolectric.buildActivity(ActivityNewLogin.class, next).setup();
        // Waits until the screen stores a non-empty protocol_md5_key. It then runs two more
        // seconds of looper time, so delayed posts are done before the dialogs are scanned.
        waitUntil(() -> !PreferenceManager.getDefaultSharedPreferences(login.get()).getString("protocol_md5_key", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Iterates over a copy, because a click can change the shown dialogs. Only
        // PermissionDialogs still showing and attached to this login screen are agreed to, which
        // skips ones that earlier screens left behind.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (dialog instanceof PermissionDialog && dialog.isShowing()
                    && ((ContextWrapper) dialog.getContext()).getBaseContext() == login.get()) {
                dialog.findViewById(R.id.btn_right).performClick();
            }
        }
        return login;
    }

    /** Logs a new passport account in with its password; the login screen closes as the app leaves it. */
    static void logIn(String passport) {
        // The password registered here is the one typed into ed_pwd below.
        PassportServer.addAccount(passport, "secret", null);
        PassportServer.verifyIdCard(passport, LoginScreensTest.ADULT_ID);
        ActivityController<ActivityNewLogin> login = openLoginScreen();
        ((EditText) login.get().findViewById(R.id.ed_name)).setText(passport);
        ((EditText) login.get().findViewById(R.id.ed_pwd)).setText("secret");
        ((CheckBox) login.get().findViewById(R.id.ck_2)).setChecked(true);
        login.get().findViewById(R.id.btn_login).performClick();
        waitForStart("com.fenredor.cloudgame.jx3.ActivityHome");
        // The login screen must finish itself once it starts ActivityHome.
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
    }

    /** Waits until the app starts an activity of that class, and gives its intent. */
    static Intent waitForStart(String className) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent started;
            // Drains the whole queue each round and drops starts of other classes, so an older
            // start cannot hide the one wanted. It stops at the first match and leaves later
            // starts queued.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (started.getComponent() != null && className.equals(started.getComponent().getClassName())) {
                    found[0] = started;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper, and lets the network's threads run, until the condition holds; the looper's
     * clock goes no faster than the wall clock, which the app compares its times on.
     */
    static void waitUntil(BooleanSupplier done) {
        // A 20-second wall-clock budget. When it runs out, the wait fails the test with an
        // AssertionError.
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the looper 20 ms and then sleeps 20 ms, giving the network threads
            // time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
