/*
 * Drives the leave form, leave history, settings, about and log-out screens of a logged-in user
 * through their real views. Each test starts from a fresh login in the @Before method and takes
 * MineActivity from the third tab. It opens further screens by clicking a row and then building
 * the requested intent with Robolectric, because a started activity is not created on its own
 * there. Results are read back from view texts, toasts, dialogs and started intents, and
 * AppRun.endTest runs after every test.
 */
package com.example.langzhong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.langzhong.action.activitys.AboutActivity;
import com.example.langzhong.action.activitys.ActivitySetting;
import com.example.langzhong.action.activitys.DialogActivity;
import com.example.langzhong.action.activitys.LeaveHistoryActivity;
import com.example.langzhong.action.activitys.LoginActivity;
import com.example.langzhong.action.activitys.MineActivity;
import com.example.langzhong.action.activitys.MyLeaveActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.base.MyShoApplication;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.support.AppRun;
import com.example.langzhong.action.utils.Util_time;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaveSettingsTest {

    private MenuTabhost menu;
    private MineActivity mine;

    @Before
    public void logIn() {
        AppRun.freshServer();
        menu = AppRun.openMenu(AppRun.PHONE);
        // Tab index 2 is the one whose current activity is MineActivity; the cast fails otherwise.
        menu.getTabHost().setCurrentTab(2);
        mine = (MineActivity) menu.getLocalActivityManager().getCurrentActivity();
        // Clears the toasts raised during login so they cannot be mistaken for a test's own.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppRun.endTest();
    }

    @Test
    public void askForLeave() {
        MyLeaveActivity leave = open(mine, R.id.layout_leave, MyLeaveActivity.class);
        // Both dates start at today in the picker's form, the same text that getWorkTime builds.
        assertEquals(Util_time.getWorkTime(), text(leave, R.id.textview_moring_time));
        assertEquals(Util_time.getWorkTime(), text(leave, R.id.textview_after_time));

        LocalDate day = LocalDate.now().plusDays(10);
        pickDate(leave, R.id.layout_moring_date, day);
        pickDate(leave, R.id.layout_after_date, day.plusDays(1));
        assertEquals(ymd(day), text(leave, R.id.textview_moring_time));
        assertEquals(ymd(day.plusDays(1)), text(leave, R.id.textview_after_time));

        // For the start period, the afternoon radio and OK put the afternoon text in the start
        // row. For the end period, OK with no radio keeps the dialog's preset, which shows the
        // morning text.
        pickPeriod(leave, R.id.layout_moring_area, R.id.radio_select_after, R.id.button_time_ok);
        assertEquals(leave.getString(R.string.afteroom), text(leave, R.id.textview_moring_status));
        pickPeriod(leave, R.id.layout_after_area, 0, R.id.button_time_ok);
        assertEquals(leave.getString(R.string.moring), text(leave, R.id.textview_after_status));
        // Night is confirmed first. Then the afternoon radio followed by cancel leaves night in
        // place, so cancel hands back nothing that changes the row.
        pickPeriod(leave, R.id.layout_after_area, R.id.radio_select_night, R.id.button_time_ok);
        pickPeriod(leave, R.id.layout_after_area, R.id.radio_select_after, R.id.button_time_cancel);
        assertEquals(leave.getString(R.string.night), text(leave, R.id.textview_after_status));

        AppRun.type(leave, R.id.edit_leave_msg, "回老家");
        // The counter counts characters, so three characters give 3/200.
        assertEquals("3/200", text(leave, R.id.text_leve_count));
        AppRun.click(leave, R.id.button_leave_ok);
        // A successful request both shows a toast and closes the form.
        assertEquals(leave.getString(R.string.code_leave_success), AppRun.awaitToast());
        assertTrue(leave.isFinishing());
    }

    @Test
    public void leaveFormRefusals() {
        MyLeaveActivity leave = open(mine, R.id.layout_leave, MyLeaveActivity.class);
        // The dialogs shown so far are counted, so the check below can prove that an empty reason
        // stopped the request before any loading dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppRun.click(leave, R.id.button_leave_ok);
        assertEquals(leave.getString(R.string.null_leave_reason), AppRun.awaitToast());
        assertEquals("no loading, no request", dialogs, ShadowDialog.getShownDialogs().size());

        AppRun.type(leave, R.id.edit_leave_msg, "有事");
        LocalDate day = LocalDate.now().plusDays(10);
        pickDate(leave, R.id.layout_moring_date, day);
        // The end date lies one day before the start, which the form refuses with the time error.
        pickDate(leave, R.id.layout_after_date, day.minusDays(1));
        AppRun.click(leave, R.id.button_leave_ok);
        assertEquals(leave.getString(R.string.code_leave_error_time), AppRun.awaitToast());

        // order 1001 waits for tomorrow 10:00
        pickDate(leave, R.id.layout_moring_date, LocalDate.now().plusDays(1));
        pickDate(leave, R.id.layout_after_date, LocalDate.now().plusDays(1));
        AppRun.click(leave, R.id.button_leave_ok);
        assertEquals(leave.getString(R.string.code_leave_error_wrok), AppRun.awaitToast());
        // A refusal leaves the form open so the user can correct it.
        assertFalse(leave.isFinishing());

        // 250 characters are typed, yet the counter reads 200/200, so the count never passes the
        // limit.
        AppRun.type(leave, R.id.edit_leave_msg, new String(new char[250]).replace('\0', 'x'));
        assertEquals("200/200", text(leave, R.id.text_leve_count));
    }

    @Test
    public void leaveHistoryNewestFirstTenAPage() {
        // Nine requests go in on distinct days, ten to eighteen days ahead, each with its own
        // numbered reason, and all must succeed.
        for (int i = 0; i < 9; i++) {
            MyLeaveActivity leave = open(mine, R.id.layout_leave, MyLeaveActivity.class);
            pickDate(leave, R.id.layout_moring_date, LocalDate.now().plusDays(10 + i));
            pickDate(leave, R.id.layout_after_date, LocalDate.now().plusDays(10 + i));
            AppRun.type(leave, R.id.edit_leave_msg, "事由" + i);
            AppRun.click(leave, R.id.button_leave_ok);
            assertEquals(leave.getString(R.string.code_leave_success), AppRun.awaitToast());
        }
        MyLeaveActivity leave = open(mine, R.id.layout_leave, MyLeaveActivity.class);
        // The history link reacts to a touch-down, so touch is used rather than click.
        touch(leave, R.id.textview_leave_history);
        LeaveHistoryActivity history = started(leave, LeaveHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview);
        // Pages hold ten rows, so the first load shows ten of the eleven entries.
        AppRun.waitFor("the first page", () -> rows(list) == 10);

        LocalDate day = LocalDate.now().plusDays(18);
        // The list is newest first: row 0 is the last request, eighteen days ahead, with reason
        // 事由8. Rows use zero-padded ISO dates, unlike the form.
        assertEquals(day + "上午至" + day + "下午", rowText(list, 0, R.id.textview_item_info));
        assertEquals("待审核", rowText(list, 0, R.id.textview_item_status));
        assertEquals("事由8", rowText(list, 0, R.id.textview_item_reason));
        // Only the leading ten characters are compared, so a minute ticking over during the test
        // cannot fail it.
        assertEquals(Util_time.getTimeByTenMillion(System.currentTimeMillis() / 1000).substring(0, 10),
                rowText(list, 0, R.id.textview_item_time).substring(0, 10));

        // Clicking the footer text runs XListView's load-more path, which adds the one remaining
        // entry as row 10.
        footer(list).performClick();
        AppRun.waitFor("the second page", () -> rows(list) == 11);
        LocalDate from = LocalDate.now().minusDays(20);
        // Row 10 is an older approved entry that spans two days and ends with the night period.
        assertEquals(from + "上午至" + from.plusDays(1) + "晚上", rowText(list, 10, R.id.textview_item_info));
        assertEquals("已批准", rowText(list, 10, R.id.textview_item_status));
        assertEquals("家中有事", rowText(list, 10, R.id.textview_item_reason));
        assertTrue(rowText(list, 10, R.id.textview_item_time).startsWith(LocalDate.now().minusDays(25).toString()));
        footer(list).performClick();
        // A third page has nothing, and the screen reports that with the load-finished toast.
        assertEquals(history.getString(R.string.load_finsh), AppRun.awaitToast());
    }

    @Test
    public void updateCheckOffersNewerVersion() {
        ActivitySetting setting = open(mine, R.id.layout_setting, ActivitySetting.class);
        AppRun.click(setting, R.id.textview_update);
        // The check is waited on, so the test polls until the dialog's OK button exists.
        AppRun.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.button_ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(setting.getString(R.string.update_to_new), text(dialog, R.id.text_view_context));
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());

        AppRun.click(setting, R.id.textview_update);
        // The same Dialog object is shown again, so the screen reuses one dialog rather than
        // building a new one for each check.
        AppRun.waitFor("the update dialog again", () -> dialog.isShowing());
        dialog.findViewById(R.id.button_ok).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertNull(browser.getComponent()); // no stock browser here: the system picks one
        assertEquals("http://m.app.example/download/therapist-app-3.apk", browser.getDataString());

        ComponentName stock = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW); // the stock browser installed
        links.addDataScheme("http");
        // Registering the stock browser activity with an http filter makes the next OK send the
        // intent straight to it.
        shadowOf(setting.getPackageManager()).addActivityIfNotPresent(stock);
        shadowOf(setting.getPackageManager()).addIntentFilterForActivity(stock, links);
        AppRun.click(setting, R.id.textview_update);
        AppRun.waitFor("the update dialog a third time", () -> dialog.isShowing());
        dialog.findViewById(R.id.button_ok).performClick();
        assertEquals("com.android.browser", shadowOf(setting).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void updateCheckWhenUpToDate() {
        // The installed versionCode is raised to 3 before the settings screen opens, so the check
        // finds nothing newer and shows a toast instead of the dialog.
        shadowOf(mine.getPackageManager()).getInternalMutablePackageInfo(mine.getPackageName()).versionCode = 3;
        ActivitySetting setting = open(mine, R.id.layout_setting, ActivitySetting.class);
        AppRun.click(setting, R.id.textview_update);
        assertEquals(setting.getString(R.string.version_new), AppRun.awaitToast());
    }

    @Test
    public void aboutScreen() {
        ActivitySetting setting = open(mine, R.id.layout_setting, ActivitySetting.class);
        AboutActivity about = open(setting, R.id.textview_about, AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.text_version_code));
        assertTrue(text(about, R.id.text_about).startsWith("技师助手是为上门服务技师提供的工作平台。"));
        AppRun.click(about, R.id.layout_web_url);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertNull(web.getComponent()); // no stock browser here: the system picks one
        assertEquals(about.getString(R.string.web_url), web.getDataString());
        AppRun.click(about, R.id.layout_call_service);
        // The call row builds a tel: URI from the company telephone string resource.
        assertEquals("tel:" + about.getString(R.string.compay_telphone), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void callServiceFromSettings() {
        ActivitySetting setting = open(mine, R.id.layout_setting, ActivitySetting.class);
        // This row also reacts to a touch-down.
        touch(setting, R.id.textview_compy);
        Intent call = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:400-555-0100", call.getDataString());
    }

    @Test
    public void logOut() {
        ActivitySetting setting = open(mine, R.id.layout_setting, ActivitySetting.class);
        // The list is copied before logging out, because logging out may change
        // MyShoApplication.allActivity while the loop reads it.
        List<Activity> registered = new ArrayList<>(MyShoApplication.allActivity);
        assertTrue(registered.contains(setting) && registered.contains(mine));
        AppRun.click(setting, R.id.button_out_login);
        for (Activity screen : registered) {
            // Every screen registered before the click, including MineActivity under the tab host,
            // must be finishing.
            assertTrue(screen + " still open", screen.isFinishing());
        }
        assertEquals("", MySharePrence.getToken());
        LoginActivity login = started(setting, LoginActivity.class);
        // With the token cleared, the login screen stays open and starts nothing further.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static String text(Activity activity, int id) {
        // Fails with ClassCastException when the view is not a TextView, and with
        // NullPointerException when the id is missing from the screen.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A date as the picker writes it: month and day not zero-padded. */
    private static String ymd(LocalDate d) {
        // Gives the same text that Util_time.getWorkTime builds for today; for example, month 1
        // and day 5 appear as 1 and 5.
        return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
    }

    private static int rows(ListView list) {
        // The adapter count includes XListView's header and footer rows, so they are subtracted:
        // 12 adapter rows with one of each give 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String rowText(ListView list, int row, int id) {
        // Header rows come first, so data row n sits at adapter position n plus the header count;
        // a null convertView makes a fresh row.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list's "more" footer text. */
    private static View footer(ListView list) {
        // The footer row is the adapter's last position, and its first child is the footer text
        // that carries the click listener.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    private static void touch(Activity activity, int id) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN at (5, 5) is sent, with no ACTION_UP, so only views that act on the
        // down event respond.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    /** The screen an activity (or its tab host) was asked to start, built and shown. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Fails unless the requested intent names the expected class; it then creates, starts and
        // resumes that screen from the same intent.
        Intent intent = AppRun.awaitStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        AppRun.click(from, row);
        return started(from, type);
    }

    private static void pickDate(Activity activity, int row, LocalDate date) {
        touch(activity, row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePickerDialog months count from 0 while LocalDate months start at 1, hence the minus
        // one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pressing the positive button is what makes the picker write the date into the form's
        // row.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the picker to close", () -> !picker.isShowing());
    }

    /** Taps a period row, picks a radio (0: none) in DialogActivity, presses its button and hands the result back. */
    private static void pickPeriod(Activity leave, int row, int radio, int button) {
        AppRun.click(leave, row);
        // The row starts DialogActivity for a result, so the request is taken from the
        // started-for-result queue.
        Intent request = shadowOf(leave).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), request.getComponent().getClassName());
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, request).setup().get();
        if (radio != 0) {
            AppRun.click(dialog, radio);
        }
        AppRun.click(dialog, button);
        assertTrue(dialog.isFinishing());
        // Hands the dialog's result code and intent back to the form's onActivityResult, as the
        // system would on return.
        shadowOf(leave).receiveResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }
}
