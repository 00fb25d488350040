/*
 * Drives the login screen, the tabbed menu and quitting by back presses through Robolectric. Every
 * test starts from AppRun.freshServer in setUp and ends with AppRun.endTest in tearDown. Tests
 * that need a session go through AppRun.logIn or AppRun.openMenu, then build MenuTabhost from the
 * intent the login screen started. assertShows and tabLabel check a tab by its index, in the order
 * kept by TABS. exitOnBack turns a System.exit call into a returned status, so a test can watch
 * the app quit without the JVM stopping.
 */
package com.example.langzhong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.langzhong.action.activitys.IndexActivity;
import com.example.langzhong.action.activitys.LoginActivity;
import com.example.langzhong.action.activitys.MineActivity;
import com.example.langzhong.action.activitys.QuestionActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.support.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import standin.AppServerStandIn;

/** Login by SMS code, the main menu's tabs, and leaving the app by a double back press. */
@RunWith(RobolectricTestRunner.class)
public class LoginMenuTest {

    /**
     * The tabs in the order the menu adds them; an index here is both a tab position and the class
     * expected of that tab's activity.
     */
    private static final Class<?>[] TABS = {IndexActivity.class, QuestionActivity.class, MineActivity.class};

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppRun.endTest();
    }

    @Test
    public void askForCodeCountsDown() {
        // With the phone field left empty, the code link must refuse locally: a toast appears and
        // no request is sent.
        LoginActivity empty = launch();
        AppRun.click(empty, R.id.textview_login_varf);
        assertEquals(text(R.string.null_userid), AppRun.awaitToast());
        assertNull("no request, no loading dialog", ShadowDialog.getLatestDialog());

        // Each step uses a new screen, so a countdown left on one label cannot block the next
        // request.
        LoginActivity login = launch();
        TextView label = login.findViewById(R.id.textview_login_varf);
        AppRun.type(login, R.id.edit_login_userid, AppRun.PHONE);
        AppRun.click(login, R.id.textview_login_varf);
        assertFalse(label.isEnabled());
        // The label counts down from 60 and stays disabled; seeing 60s and then 59s proves the
        // timer is running, not just set.
        AppRun.waitFor("60s", () -> label.getText().toString().equals("60s"));
        AppRun.waitFor("59s", () -> label.getText().toString().equals("59s"));
        assertFalse(label.isEnabled());
        assertEquals(text(R.string.code_verf_success), AppRun.awaitToast());
        assertNotNull(AppServerStandIn.latestSmsCode(AppRun.PHONE));

        // A second request for the same number, even from a new screen, must be refused by the
        // server with the too-many message.
        LoginActivity again = launch();
        AppRun.type(again, R.id.edit_login_userid, AppRun.PHONE);
        AppRun.click(again, R.id.textview_login_varf);
        assertEquals(text(R.string.code_verf_error_more), AppRun.awaitToast());
    }

    @Test
    public void logInStoresSessionAndOpensMenu() {
        LoginActivity login = AppRun.logIn(AppRun.PHONE);
        Intent started = AppRun.awaitStarted(login);
        assertEquals(text(R.string.code_login_success), AppRun.awaitToast());
        assertTrue(login.isFinishing());
        // A login stores the session: the user id is the phone, the threath id is 1 for this seed,
        // and the token is not empty.
        assertEquals(AppRun.PHONE, MySharePrence.getUserid());
        assertEquals(1, MySharePrence.getThreathId());
        assertFalse(MySharePrence.getToken().isEmpty());

        // The menu is built from the exact intent the login started, so any extras it carries
        // reach MenuTabhost.
        MenuTabhost menu = Robolectric.buildActivity(MenuTabhost.class, started).setup().get();
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.tab_button);
        TabWidget tabs = menu.getTabWidget();
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], tabLabel(menu, i).getText().toString());
        }
        assertShows(menu, 0);
    }

    @Test
    public void logInRefusals() {
        LoginActivity login = launch();
        AppRun.type(login, R.id.edit_login_userid, AppRun.PHONE);
        AppRun.click(login, R.id.button_login);
        assertEquals(text(R.string.null_varf), AppRun.awaitToast());

        AppRun.click(login, R.id.textview_login_varf);
        AppRun.awaitToast();
        String code = AppServerStandIn.latestSmsCode(AppRun.PHONE);
        // Typing whichever of two fixed codes differs from the one sent makes the mismatch
        // certain; for example, a sent 000000 gets 111111.
        AppRun.type(login, R.id.edit_login_varf, code.equals("000000") ? "111111" : "000000");
        AppRun.click(login, R.id.button_login);
        assertEquals(text(R.string.code_login_varf_error_timeout), AppRun.awaitToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(MySharePrence.getToken().isEmpty());

        // This second number is refused at login, and no token may be stored after the refusal.
        AppRun.logIn("13800000009");
        assertEquals(text(R.string.code_login_error_therath), AppRun.awaitToast());
        assertTrue(MySharePrence.getToken().isEmpty());
    }

    @Test
    public void comingBackLoggedInSkipsLogin() {
        LoginActivity first = launch();
        // Without a stored session, the login screen stays open and starts nothing.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(first.isFinishing());

        AppRun.openMenu(AppRun.PHONE);
        // Once openMenu has stored a session, a new login screen forwards straight to the menu and
        // finishes itself.
        LoginActivity back = launch();
        assertEquals(MenuTabhost.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }

    @Test
    public void tabsSwitchScreensAndHighlight() {
        MenuTabhost menu = AppRun.openMenu(AppRun.PHONE);
        // Tabs are visited out of order and end back on 0, so every check follows a real switch
        // rather than the starting state.
        for (int i : new int[] {1, 2, 0}) {
            menu.getTabWidget().getChildTabViewAt(i).performClick();
            assertShows(menu, i);
        }
    }

    @Test
    public void doubleBackOnEachTabLeavesTheApp() throws InterruptedException {
        // Each pass opens a new menu, because the exit at the end of a pass finishes every
        // registered activity.
        for (int i = 0; i < 3; i++) {
            MenuTabhost menu = AppRun.openMenu(AppRun.PHONE);
            menu.getTabWidget().getChildTabViewAt(i).performClick();
            Activity screen = menu.getCurrentActivity();
            assertEquals(TABS[i], screen.getClass());

            // The first press does not exit (status -1) and only shows the warning toast.
            assertEquals(-1, exitOnBack(menu));
            assertEquals(text(R.string.out_app_info), AppRun.awaitToast());
            Thread.sleep(2100); // the screens read the real clock: past 2 s a press only warns again
            assertEquals(-1, exitOnBack(menu));
            assertEquals(text(R.string.out_app_info), AppRun.awaitToast());
            assertFalse(screen.isFinishing());
            // The registered list is copied before the exit, because the exit is expected to empty
            // MyShoApplication.allActivity.
            List<Activity> registered = new ArrayList<>(MyShoApplication.allActivity);
            assertTrue(registered.contains(screen));

            // A press within 2 s of the previous one exits with status 0, and every activity
            // registered before the exit must be finishing.
            assertEquals(0, exitOnBack(menu));
            for (Activity activity : registered) {
                assertTrue(activity + " finished", activity.isFinishing());
            }
            assertTrue(MyShoApplication.allActivity.isEmpty());
        }
    }

    /** Presses and releases back on the drawn menu's window; returns System.exit's status, or -1 if it was not called. */
    private static int exitOnBack(Activity menu) {
        // Pending main-looper work runs first, so the menu's window is drawn and ready to take key
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so restoring the previous manager in finally is not
        // blocked. checkExit records the status and throws, which unwinds out of dispatchKeyEvent
        // instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("System.exit(" + code + ") trapped");
            }
        });
        try {
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException trapped) {
            // Only the trapped exit sets the status; any other SecurityException leaves it at -1
            // and fails here.
            assertTrue(status[0] != -1);
        } finally {
            System.setSecurityManager(before);
        }
        return status[0];
    }

    private static void assertShows(MenuTabhost menu, int tab) {
        // A tab counts as shown only when the TabHost index, the embedded activity's class and
        // that activity's visible window all agree.
        assertEquals(tab, menu.getTabHost().getCurrentTab());
        assertEquals(TABS[tab], menu.getCurrentActivity().getClass());
        assertTrue(menu.getCurrentActivity().getWindow().getDecorView().isShown());
        for (int i = 0; i < 3; i++) {
            // Only the selected tab's label takes the pressed colour; every other label keeps
            // textcolor_drack.
            int color = i == tab ? R.color.pressed : R.color.textcolor_drack;
            assertEquals(menu.getResources().getColor(color), tabLabel(menu, i).getCurrentTextColor());
        }
    }

    private static TextView tabLabel(MenuTabhost menu, int i) {
        // Each tab's custom indicator view holds its label under textview_tab_item.
        return menu.getTabWidget().getChildTabViewAt(i).findViewById(R.id.textview_tab_item);
    }

    private static LoginActivity launch() {
        return AppRun.loginScreen();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
