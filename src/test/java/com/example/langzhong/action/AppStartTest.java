/*
 * Starts the app the way the launcher would: it looks up the package's launch intent, builds that
 * activity with Robolectric and runs it through setup. It prints the visible texts of the first
 * screen to the test output for reading, then checks that the screen is LoginActivity with its two
 * text fields and its login button.
 */
package com.example.langzhong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.langzhong.action.activitys.LoginActivity;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.support.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the system starts it: the manifest's launcher activity under MyShoApplication. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        AppRun.freshServer();
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that the manifest's application class is in use before any screen is built.
        assertTrue(context instanceof MyShoApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the launch intent rather than a literal, so the check follows
        // whatever the manifest marks as the launcher.
        Activity first = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println("First screen: " + first.getClass().getSimpleName());
        print(first.getWindow().getDecorView(), "  ");

        assertEquals(LoginActivity.class, first.getClass());
        assertTrue(first.findViewById(R.id.edit_login_userid) instanceof EditText);
        assertTrue(first.findViewById(R.id.edit_login_varf) instanceof EditText);
        assertTrue(first.findViewById(R.id.button_login) instanceof Button);
    }

    private static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and Button are TextViews too, so fields and buttons print here; an empty
            // one prints its hint in brackets instead.
            System.out.println(indent + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the printout is flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
