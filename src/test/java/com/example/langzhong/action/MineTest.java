/*
 * Checks the Mine tab and the screens its rows open, comparing what they show with the seed data
 * the server starts from. A test logs in with AppRun.openMenu, switches to tab 2 with mine, taps a
 * row with open to get the intent it started, and builds that screen with screen. Expected values
 * are recomputed from AppRun.seed: incomes picks one therapist's records newest first, and at
 * turns each record's daysAgo and hour into a time, which assertMonth sums per month. Tests that
 * change the seed pass it to freshServer before logging in, so the change is in place from the
 * first request.
 */
package com.example.langzhong.action;

import static com.example.langzhong.action.support.AppRun.PHONE;
import static com.example.langzhong.action.support.AppRun.awaitToast;
import static com.example.langzhong.action.support.AppRun.click;
import static com.example.langzhong.action.support.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.langzhong.action.activitys.ActivitySetting;
import com.example.langzhong.action.activitys.IncomeDetailActivity;
import com.example.langzhong.action.activitys.MineActivity;
import com.example.langzhong.action.activitys.MyLeaveActivity;
import com.example.langzhong.action.activitys.MyLeveUpActivity;
import com.example.langzhong.action.activitys.MyPackageMoney;
import com.example.langzhong.action.activitys.UsreInfoActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.support.AppRun;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The Mine tab: profile, personal details, wallet, income details, level and upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppRun.endTest();
    }

    @Test
    public void mineTabShowsProfileAndOpensEachRow() {
        MenuTabhost menu = AppRun.openMenu(PHONE);
        MineActivity mine = mine(menu);
        TextView phone = mine.findViewById(R.id.textview_usercenter_userid);
        // The number appears only after the profile reply arrives, so the test waits rather than
        // asserting at once.
        waitFor("profile", () -> PHONE.contentEquals(phone.getText()));
        assertEquals("中级", text(mine, R.id.textview_usercenter_leve));
        // The avatar is ready once the image loader has set its rounded drawable on the view.
        waitFor("avatar", () -> ((ImageView) mine.findViewById(R.id.imageview_head)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // back on the tab after another one, the profile is asked for again
        phone.setText("");
        // The cleared number can only come back from a new reply, so seeing it again proves the
        // tab fetched the profile when it was reselected.
        menu.getTabHost().setCurrentTab(0);
        menu.getTabHost().setCurrentTab(2);
        waitFor("profile reloaded", () -> PHONE.contentEquals(phone.getText()));

        // rows and screens pair by index: each row must start the screen at the same position.
        int[] rows = {R.id.layout_userinfo, R.id.layout_my_package, R.id.layout_my_leve_up, R.id.layout_leave, R.id.layout_setting};
        Class<?>[] screens = {UsreInfoActivity.class, MyPackageMoney.class, MyLeveUpActivity.class, MyLeaveActivity.class, ActivitySetting.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i].getName(), open(menu, rows[i]).getComponent().getClassName());
        }
    }

    @Test
    public void profileAfterTheLoginExpiredAsksToLogInAgain() {
        // The controller is kept so the menu can later be paused and resumed.
        ActivityController<MenuTabhost> controller = Robolectric.buildActivity(MenuTabhost.class,
                AppRun.awaitStarted(AppRun.logIn(PHONE))).setup();
        MineActivity mine = mine(controller.get());
        waitFor("profile", () -> PHONE.equals(text(mine, R.id.textview_usercenter_userid)));
        AppRun.freshServer(); // the server no longer knows this login
        // Resuming fetches the profile again with a session the new server does not know, and that
        // must bring the authentication-failed toast.
        controller.pause().resume();
        assertEquals("身份验证失败，请重新登录", awaitToast());
    }

    @Test
    public void personalDetailsShowNameSexPlaceStoreAndAge() throws Exception {
        // born on the last day of this month, so the birthday is still to come this month (but on that day)
        LocalDate today = LocalDate.now();
        // On any day but the month's last, the birthday has not come yet, so Period.between gives
        // one year less than the difference in years; on the last day it gives the full
        // difference. The app's age must match in both cases.
        LocalDate born = LocalDate.of(1988, today.getMonth(), today.lengthOfMonth());
        JsonObject seed = AppRun.seed();
        // The birthday goes on the seed's first therapist; the test relies on that being the one
        // PHONE logs in as.
        seed.getAsJsonArray("therapists").get(0).getAsJsonObject().addProperty("birthday", born.toString());
        AppRun.freshServer(seed);
        UsreInfoActivity info = screen(UsreInfoActivity.class, open(AppRun.openMenu(PHONE), R.id.layout_userinfo));
        waitFor("details", () -> text(info, R.id.text_userinfo_name).length() > 0);
        assertEquals("李静", text(info, R.id.text_userinfo_name));
        assertEquals("女", text(info, R.id.text_userinfo_sex));
        assertEquals("浙江杭州", text(info, R.id.text_userinfo_jiguan));
        assertEquals("城东店", text(info, R.id.text_userinfo_shop));
        assertEquals(Period.between(born, today).getYears() + "", text(info, R.id.text_userinfo_age));
    }

    @Test
    public void walletShowsThreeMonthsAndSwitchesBetweenThem() {
        MyPackageMoney wallet = screen(MyPackageMoney.class, open(AppRun.openMenu(PHONE), R.id.layout_my_package));
        waitFor("wallet", () -> text(wallet, R.id.textview_packge_income).length() > 0);
        // The buttons run from two months back to the current month, so index 2 is the starting
        // selection.
        int[] buttons = {R.id.button_package_befor_two, R.id.button_package_befor, R.id.button_package_now};
        YearMonth now = YearMonth.now();
        assertMonth(wallet, buttons, 2, now);
        click(wallet, buttons[0]);
        assertMonth(wallet, buttons, 0, now.minusMonths(2));
        click(wallet, buttons[1]);
        assertMonth(wallet, buttons, 1, now.minusMonths(1));

        // the hotline row answers a touch with a call intent
        long t = System.currentTimeMillis();
        // Only a DOWN event is sent, with no UP, so the row must start the call on touch rather
        // than on a click.
        wallet.findViewById(R.id.layout_package_compoy)
                .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Intent call = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void incomeDetailsListRecordsTenAPage() {
        MyPackageMoney wallet = screen(MyPackageMoney.class, open(AppRun.openMenu(PHONE), R.id.layout_my_package));
        click(wallet, R.id.textview_income_detail);
        IncomeDetailActivity detail = screen(IncomeDetailActivity.class, AppRun.awaitStarted(wallet));
        // The adapter counts the list's header and footer as rows, so data rows sit at positions 1
        // to count minus 2.
        ListAdapter rows = ((ListView) detail.findViewById(R.id.listview)).getAdapter();
        waitFor("income rows", () -> rows.getCount() == 12); // header + 10 + footer
        // Position 1 is the first record below the header and must be the newest one from
        // incomes(1).
        View first = rows.getView(1, null, null);
        JsonObject newest = incomes(1).get(0);
        assertEquals(newest.get("remark").getAsString(), text(first, R.id.text_income_title));
        assertEquals(at(newest).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), text(first, R.id.text_income_time));
        // The amount is shown as a signed whole number; for example, an amount of 50 shows as
        // +50元.
        assertEquals("+" + newest.get("amount").getAsInt() + "元", text(first, R.id.text_income_money));

        // load more from the footer
        ((ViewGroup) rows.getView(11, null, null)).getChildAt(0).performClick();
        // Position 11 is the footer after ten rows, and its first child is what a user taps. The
        // new total of 22 is the header, two pages of ten, and the footer.
        waitFor("page 2", () -> rows.getCount() == 22);
    }

    @Test
    public void incomeDetailsEmptyListShowsNoData() throws Exception {
        JsonObject seed = AppRun.seed();
        seed.add("incomes", new JsonArray());
        AppRun.freshServer(seed);
        MyPackageMoney wallet = screen(MyPackageMoney.class, open(AppRun.openMenu(PHONE), R.id.layout_my_package));
        click(wallet, R.id.textview_income_detail);
        // Toasts are cleared after the wallet's own ones, so awaitToast reports the detail
        // screen's message.
        ShadowToast.reset();
        IncomeDetailActivity detail = screen(IncomeDetailActivity.class, AppRun.awaitStarted(wallet));
        assertEquals("暂无数据", awaitToast());
        // With no records, only the header and footer remain.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void levelShowsGradesProgressAndApplyButton() {
        MyLeveUpActivity level = screen(MyLeveUpActivity.class, open(AppRun.openMenu(PHONE), R.id.layout_my_leve_up));
        // The level fields stay empty until the reply arrives.
        waitFor("level", () -> text(level, R.id.text_order_count).length() > 0);
        assertEquals("中级", text(level, R.id.text_now_grade));
        assertEquals("高级", text(level, R.id.text_next_grade));
        // Icons are compared by their decoded bitmaps, because a drawable made from the same
        // resource need not be the same object.
        assertIcon(level, R.id.imageview_leve_now, R.mipmap.v2_light);
        assertIcon(level, R.id.imageview_leve_next, R.mipmap.v3_drak);
        assertIcon(level, R.id.image_grade_icon_now, R.mipmap.v2_light);
        // 95 served before + 13 finished orders, against grade 3's 100; stars 4.7 against 4.5
        assertEquals("108/100", text(level, R.id.text_order_count));
        assertEquals("4.7/4.5", text(level, R.id.text_start_count));
        ProgressBar orders = level.findViewById(R.id.progress_order_leve), stars = level.findViewById(R.id.progress_start_leve);
        // Both bars are expected to be full, with progress equal to max. Orders show 100 of 100
        // even though 108 count, and stars show 45 of 45.
        assertEquals("100/100 45/45", orders.getProgress() + "/" + orders.getMax() + " " + stars.getProgress() + "/" + stars.getMax());
        // An invisible status layout means no application is pending, and the button is enabled
        // because both requirements are met.
        assertEquals(View.INVISIBLE, level.findViewById(R.id.layout_leve_status).getVisibility());
        assertTrue(level.findViewById(R.id.button_need_leve).isEnabled());
    }

    @Test
    public void applyForUpgradeThenUnderReview() {
        MenuTabhost menu = AppRun.openMenu(PHONE);
        MyLeveUpActivity level = screen(MyLeveUpActivity.class, open(menu, R.id.layout_my_leve_up));
        // a second level screen, loaded before the application went in
        MyLeveUpActivity stale = screen(MyLeveUpActivity.class, open(menu, R.id.layout_my_leve_up));
        // Both screens must finish loading, so the second one still shows an enabled button when
        // it is clicked later.
        waitFor("both loaded", () -> text(level, R.id.text_order_count).length() > 0
                && text(stale, R.id.text_order_count).length() > 0);
        // Clearing earlier toasts means the awaited one is the reply to the application.
        ShadowToast.reset();
        // A successful application closes the screen.
        click(level, R.id.button_need_leve);
        assertEquals("申请已提交", awaitToast());
        assertTrue(level.isFinishing());

        // The second screen still offers the button, but the server now holds a pending
        // application and must refuse another.
        click(stale, R.id.button_need_leve);
        assertEquals("升级申请正在审核中", awaitToast());
        assertFalse(stale.isFinishing());

        // A screen opened after the application loads the pending state: the status layout is
        // visible and the button is disabled.
        MyLeveUpActivity again = screen(MyLeveUpActivity.class, open(menu, R.id.layout_my_leve_up));
        waitFor("under review", () -> again.findViewById(R.id.layout_leve_status).getVisibility() == View.VISIBLE);
        assertFalse(again.findViewById(R.id.button_need_leve).isEnabled());
    }

    @Test
    public void unqualifiedTherapistCannotApply() {
        // This number logs in as a lower-grade therapist who does not meet the upgrade
        // requirements.
        MyLeveUpActivity level = screen(MyLeveUpActivity.class, open(AppRun.openMenu("13800000003"), R.id.layout_my_leve_up));
        waitFor("level", () -> text(level, R.id.text_order_count).length() > 0);
        assertEquals("初级", text(level, R.id.text_now_grade));
        Button apply = level.findViewById(R.id.button_need_leve);
        assertFalse(apply.isEnabled());
        // asked all the same, the server refuses
        ShadowToast.reset();
        // performClick runs the click listener even on a disabled view, so the request still
        // reaches the server, which must refuse it.
        apply.performClick();
        assertEquals("暂未达到升级条件", awaitToast());
        assertFalse(level.isFinishing());
    }

    private static void assertIcon(Activity activity, int view, int icon) {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(view)).getDrawable();
        // sameAs compares the two bitmaps' size, config and pixels.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(activity.getResources(), icon)));
    }

    private static void assertMonth(Activity wallet, int[] buttons, int selected, YearMonth month) {
        // Recomputes what the wallet should show for the given month from therapist 1's seed
        // records, the ones the tests expect PHONE to see.
        double amount = 0;
        int orders = 0, answers = 0;
        for (JsonObject i : incomes(1)) {
            if (YearMonth.from(at(i)).equals(month)) {
                // The amount is summed as a double and cut by the long cast below; for example,
                // 99.5 plus 100 shows as 199元. Kind "order" counts as an order, and any other kind
                // counts as an answer.
                amount += i.get("amount").getAsDouble();
                if ("order".equals(i.get("kind").getAsString())) {
                    orders++;
                } else {
                    answers++;
                }
            }
        }
        assertEquals(month.getMonthValue() + "月", text(wallet, buttons[selected]));
        assertEquals(month.getMonthValue() + "月收入", text(wallet, R.id.textview_packge_month));
        assertEquals((long) amount + "元", text(wallet, R.id.textview_packge_income));
        assertEquals(orders + "单", text(wallet, R.id.text_package_finish));
        assertEquals(answers + "条", text(wallet, R.id.text_package_answer));
        for (int i = 0; i < 3; i++) {
            // Only the selected month's button is green_text; the other two keep textcolor_drack.
            int color = wallet.getResources().getColor(i == selected ? R.color.green_text : R.color.textcolor_drack);
            assertEquals(color, ((Button) wallet.findViewById(buttons[i])).getCurrentTextColor());
        }
    }

    /** The therapist's seed income records, newest first. */
    private static List<JsonObject> incomes(int tid) {
        // A fresh copy of the seed is read on each call, and filtering on therapist_id keeps one
        // therapist's records.
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : AppRun.seed().getAsJsonArray("incomes")) {
            if (e.getAsJsonObject().get("therapist_id").getAsInt() == tid) {
                out.add(e.getAsJsonObject());
            }
        }
        // Sorting by at, reversed, puts the latest time first; records with equal times keep seed
        // order, because List.sort is stable.
        out.sort(Comparator.comparing(MineTest::at).reversed());
        return out;
    }

    private static LocalDateTime at(JsonObject income) {
        // A record's time is today minus daysAgo, at hour:00. For example, daysAgo 3 and hour 19
        // give 19:00 three days ago, so expected values move with the day the tests run.
        return LocalDate.now().minusDays(income.get("daysAgo").getAsLong()).atTime(income.get("hour").getAsInt(), 0);
    }

    private static MineActivity mine(MenuTabhost menu) {
        // Tab 2 is the Mine tab; switching to it makes its activity the current one.
        menu.getTabHost().setCurrentTab(2);
        return (MineActivity) menu.getCurrentActivity();
    }

    /** Taps a row of the Mine tab and returns the intent it starts. */
    private static Intent open(MenuTabhost menu, int row) {
        MineActivity mine = mine(menu);
        click(mine, row);
        Intent started = shadowOf(mine).getNextStartedActivity();
        // An activity embedded in the tab host may pass startActivity to its parent, so the intent
        // can be recorded on the menu instead. getNextStartedActivity also consumes the intent, so
        // each call sees only the next start.
        return started != null ? started : shadowOf(menu).getNextStartedActivity();
    }

    private static <T extends Activity> T screen(Class<T> type, Intent intent) {
        // setup creates, starts, resumes and shows the screen, so it begins loading at once.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Searching from the window's decor view finds any view in the activity.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
