/*
 * Drives the app through Robolectric against AppServerStandIn, running in the same JVM.
 * freshServer resets the server's data and the toasts before a test. logIn and openMenu replay the
 * SMS-code login by typing and clicking, and waitFor polls the main looper until a condition
 * holds. Login screens built here are kept so that endTest, called when a test is done, can cancel
 * their timers and shut down the image loader.
 */
package com.example.langzhong.action.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.langzhong.action.R;
import com.example.langzhong.action.activitys.LoginActivity;
import com.example.langzhong.action.base.MenuTabhost;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import standin.AppServerStandIn;

/** Runs the app as a user does in the tests: the stand-in server, waiting for replies, logging in. */
public final class AppRun {

    /** Therapist 1 of the stand-in's data: can upgrade, has orders of every status. */
    public static final String PHONE = "13800000001";

    /**
     * Filled by loginScreen and emptied only by endTest, so screens from a test that skips endTest
     * stay here for the next one.
     */
    private static final List<LoginActivity> loginScreens = new ArrayList<>();

    private AppRun() {
    }

    /** The stand-in running on its seed data, and no toast left from an earlier test. */
    public static void freshServer() {
        AppServerStandIn.reset();
        ShadowToast.reset();
    }

    /** The stand-in's seed data (stubs/data.json), for a test to edit. */
    public static JsonObject seed() {
        try {
            // The path is relative to the working directory, so tests must run from the folder
            // that holds stubs; a read failure fails the test.
            return JsonParser.parseString(Files.readString(Path.of("stubs/data.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in running on the given seed data instead of its own. */
    public static void freshServer(JsonObject seed) throws IOException {
        // The seed goes to a temporary file that standin.data points at, and
        // AppServerStandIn.reset reads it on reload; clearing the property afterwards sends later
        // plain freshServer calls back to the default file.
        System.setProperty("standin.data", Files.writeString(Files.createTempFile("seed", ".json"), seed.toString()).toString());
        try {
            freshServer();
        } finally {
            System.clearProperty("standin.data");
        }
    }

    /**
     * Ends a test's image loads inside it: a display they post later would run in the next test's
     * start. The loader is destroyed so that the next test's application configures it anew.
     */
    public static void endTest() throws InterruptedException {
        // the code countdown's timer outlives its screen and would post into the next test too
        for (LoginActivity login : loginScreens) {
            // Read reflectively from LoginActivity; it can be null, which the check skips.
            Timer timer = ReflectionHelpers.getField(login, "timer");
            if (timer != null) {
                timer.cancel();
            }
        }
        loginScreens.clear();
        // The order matters: stop ends the running loads, the sleep lets their threads post any
        // last display, idle runs those posts inside this test, and only then is the loader
        // destroyed.
        ImageLoader.getInstance().stop();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        ImageLoader.getInstance().destroy();
    }

    /** Idles the main looper (where loopj and the screens' handlers deliver) until done, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // The deadline uses wall-clock time because replies come from real server threads;
            // idling before each check runs whatever they have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until a toast shows, and returns its text. */
    public static String awaitToast() {
        waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Clearing after reading makes the next awaitToast wait for a newer toast; a toast left
        // from before a call satisfies it at once.
        ShadowToast.reset();
        return text;
    }

    /** Waits for the next activity this one starts. */
    public static Intent awaitStarted(Activity from) {
        Intent[] started = new Intent[1];
        // The array keeps the intent inside the lambda, because getNextStartedActivity removes it
        // from the shadow's list and the intent must be kept on the call that finds it.
        waitFor("a started activity", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
    }

    /** A new login screen, as the launcher opens it. */
    public static LoginActivity loginScreen() {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and clickable.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginScreens.add(login);
        return login;
    }

    /** Asks for a code and logs in on the login screen; returns the login screen, which has started the main menu. */
    public static LoginActivity logIn(String phone) {
        LoginActivity login = loginScreen();
        type(login, R.id.edit_login_userid, phone);
        click(login, R.id.textview_login_varf);
        // The code request's reply brings a toast, so once it shows, latestSmsCode can return the
        // code just sent.
        awaitToast();
        type(login, R.id.edit_login_varf, AppServerStandIn.latestSmsCode(phone));
        click(login, R.id.button_login);
        return login;
    }

    /** Logs in as the phone's therapist and opens the main menu that login starts. */
    public static MenuTabhost openMenu(String phone) {
        Intent menu = awaitStarted(logIn(phone));
        awaitToast(); // login's own toast, so that a later awaitToast waits for the menu's
        assertEquals(MenuTabhost.class.getName(), menu.getComponent().getClassName());
        // Robolectric only records the start, so the menu is built here from that same intent.
        return Robolectric.buildActivity(MenuTabhost.class, menu).setup().get();
    }
}
