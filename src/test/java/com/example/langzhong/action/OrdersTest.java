/*
 * Drives the orders tab inside the menu and the order detail screen, against the orders in the
 * server's seed. open logs in and keeps the menu's controller in menu and the orders tab's
 * activity in index; every other helper reads those two fields, so each test must call open first.
 * row reaches a row by position, where position 0 is the header and the adapter count includes the
 * header and footer. tapRow pauses the menu and builds the detail screen from the intent the tap
 * started. back resumes the menu and reloads a tab, as the system would when moving between the
 * two screens.
 */
package com.example.langzhong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.langzhong.action.activitys.OrderDetailActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.objects.OrderDetailItem;
import com.example.langzhong.action.objects.OrderInfo;
import com.example.langzhong.action.support.AppRun;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.time.LocalDate;

/** The orders tab: the three lists, refresh and load-more, the detail, start/finish a service, calling. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The status text colours expected on the running list: RED for an order in service, DARK for
     * one waiting.
     */
    private static final int RED = 0xFFE53935, DARK = 0xFF333333;
    /**
     * Read once when the class loads; the waiting orders in the seed are expected to fall
     * tomorrow.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /**
     * Set by open and used by tapRow and back to pause and resume the menu around the detail
     * screen.
     */
    private ActivityController<MenuTabhost> menu;
    /**
     * The orders tab's activity, which owns the list and the tab headers and records the intents
     * its rows start.
     */
    private Activity index;

    @Before
    public void setUp() {
        AppRun.freshServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        AppRun.endTest();
    }

    @Test
    public void tabsListRunningFinishedAndCancelledOrders() {
        ListView list = open(AppRun.PHONE, 5);
        View row = row(list, 1); // 1005, in service
        assertEquals("服务中", text(row, R.id.running_textview_status));
        assertEquals(RED, color(row));
        row = row(list, 3); // 1001, waiting, tomorrow 10:00
        assertEquals("待服务", text(row, R.id.running_textview_status));
        assertEquals(DARK, color(row));
        assertEquals("全身推拿", text(row, R.id.running_textview_project_name));
        assertEquals("王女士", text(row, R.id.running_textview_custom_name));
        assertEquals(TOMORROW + " 10:00", text(row, R.id.running_textview_service_time));
        ImageView icon = row.findViewById(R.id.running_imageview_icon);
        AppRun.waitFor("the item's image", () -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        // The finished list shows its first page of ten rows, and the marker under the tab
        // confirms the selection.
        list = tab(R.id.textview_index_finish, 10);
        assertTrue(index.findViewById(R.id.imageview_index_finish).isShown());
        row = row(list, 3); // 1006, finished, rated 5
        assertEquals("全身推拿", text(row, R.id.finish_textview_project_name));
        assertEquals("99.0元", text(row, R.id.finish_textview_money));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.finish_ratingbar)).getRating(), 0);

        list = tab(R.id.textview_index_cancel, 3);
        row = row(list, 2); // 1020
        assertEquals("足底按摩", text(row, R.id.cancel_textview_project_name));
        assertEquals("陈先生", text(row, R.id.cancel_textview_custom_name));
        assertEquals("时间冲突", text(row, R.id.cancel_textview_reason));
    }

    @Test
    public void footerLoadsPageTwoAndPullingDownReloadsPageOne() {
        open(AppRun.PHONE, 5);
        ListView list = tab(R.id.textview_index_finish, 10);
        // The header's text is the first child of the view at position 0, which is on screen
        // because the list was just opened at the top.
        TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        TextView footer = footer(list);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
        // The footer switches to its loading text at once, before any reply arrives.
        assertEquals("正在加载...", footer.getText().toString());
        // 13 + 2 is ten rows from page 1, three from page 2, plus the header and footer.
        AppRun.waitFor("page 2", () -> list.getAdapter().getCount() == 13 + 2);
        assertEquals("查看更多", footer.getText().toString());

        // 13 rows: the last page was short, so the footer stops at once, sending nothing
        footer(list).performClick();
        assertEquals("查看更多", footer.getText().toString());
        // Idling the looper lets any request that had gone out come back, so a count that stays at
        // 15 shows none was sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13 + 2, list.getAdapter().getCount());

        // a long drag down scrolls to the top and pulls the header open; letting go reloads page 1
        float y = 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Each move goes 20 px further down and 10 ms later, and the loop stops early, within 499
        // moves, once the header shows its release text.
        for (int k = 1; k < 500 && !header.getText().toString().equals("松开刷新"); k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, 100, y += 20, 0));
        }
        assertEquals("松开刷新", header.getText().toString());
        // Letting go with the header open starts a refresh that replaces both pages with page 1
        // alone.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals("正在刷新...", header.getText().toString());
        AppRun.waitFor("page 1 again", () -> list.getAdapter().getCount() == 10 + 2);
        assertEquals("下拉刷新", header.getText().toString());
    }

    @Test
    public void tappingARowOpensThatOrdersDetail() throws Exception {
        Activity detail = tapRow(open(AppRun.PHONE, 5), 3); // 1001
        // The detail screen receives the whole order as the serializable extra item.
        assertEquals(1001, ((OrderDetailItem) detail.getIntent().getSerializableExtra("item")).getId());
        assertEquals("待服务", text(detail, R.id.textview_detail_status));
        assertEquals("全身推拿", text(detail, R.id.textview_detail_project));
        assertEquals("X1", text(detail, R.id.textview_detail_count));
        assertEquals(TOMORROW + " 10:00", text(detail, R.id.textview_detail_time));
        assertEquals("城东区花园路12号3单元502", text(detail, R.id.textview_detail_address));
        assertEquals("订单号：SV001001", text(detail, R.id.textview_detail_order));
        assertEquals("王女士", text(detail, R.id.textview_detail_username));
        assertEquals("13911110001", text(detail, R.id.textview_detail_telphone));
        assertEquals("无留言", text(detail, R.id.textview_detail_message));
        // A waiting order shows only the start button; the income, comment and cancel-reason
        // sections stay hidden.
        assertShown(detail, "开始服务", false, false, false);
        detail.findViewById(R.id.textview_detail_telphone).performClick(); // a running order's customer
        assertEquals("tel:13911110001", shadowOf(detail).getNextStartedActivity().getDataString());
        // the order the detail loaded can be handed on whole
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(OrderInfo.getInstance());
    }

    @Test
    public void detailShowsSectionsAndButtonByStatus() {
        ListView list = open(AppRun.PHONE, 5);
        Activity detail = tapRow(list, 1); // 1005, in service
        assertEquals("服务中", text(detail, R.id.textview_detail_status));
        assertEquals("家里有小孩，请轻声", text(detail, R.id.textview_detail_message));
        assertShown(detail, "结束服务", false, false, false);

        // Just viewing a detail leaves it open, so back presses back before resuming the menu.
        list = back(detail, R.id.textview_index_finish, 10);
        detail = tapRow(list, 3); // 1006, finished and rated
        assertEquals("已完成", text(detail, R.id.textview_detail_status));
        assertEquals("198元", text(detail, R.id.textview_detail_money));
        assertEquals("99.0元", text(detail, R.id.textview_detail_income));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rating_detail_evalute)).getRating(), 0);
        assertEquals("5.0", text(detail, R.id.textview_detail_rating));
        assertEquals(LocalDate.now().minusDays(3) + " 19:00", text(detail, R.id.textview_detail_rating_time));
        assertEquals("手法专业，服务很好", text(detail, R.id.textview_detail_evalute));
        // A finished order with a rating shows income and comment, but no button.
        assertShown(detail, null, true, true, false);
        detail.findViewById(R.id.textview_detail_telphone).performClick(); // a finished order's: no call
        assertNull(shadowOf(detail).getNextStartedActivity());

        list = back(detail, R.id.textview_index_finish, 10);
        detail = tapRow(list, 1); // 1013, awaiting its rating
        assertEquals("待评价", text(detail, R.id.textview_detail_status));
        // An order still awaiting its rating shows no button and none of the three sections.
        assertShown(detail, null, false, false, false);

        list = back(detail, R.id.textview_index_cancel, 3);
        detail = tapRow(list, 1); // 1019, cancelled
        assertEquals("已取消", text(detail, R.id.textview_detail_status));
        assertEquals("临时有事，改天再约", text(detail, R.id.textview_detail_cancel_reason));
        assertShown(detail, null, false, false, true);
    }

    @Test
    public void startingAWaitingOrderPutsItInService() {
        Activity detail = tapRow(open(AppRun.PHONE, 5), 3); // 1001
        // the same order open twice (the row tapped twice): the second start is refused
        Activity again = Robolectric.buildActivity(OrderDetailActivity.class, detail.getIntent()).setup().get();
        // Waiting for the second screen's button proves it loaded the waiting state before the
        // first start went in.
        AppRun.waitFor("the second detail", () -> text(again, R.id.button_detail).equals("开始服务"));
        // Clearing toasts means the awaited one is the reply to the start.
        ShadowToast.reset();
        detail.findViewById(R.id.button_detail).performClick();
        assertEquals("操作成功", AppRun.awaitToast());
        assertTrue(detail.isFinishing());

        again.findViewById(R.id.button_detail).performClick();
        // The second screen still offers start, but the server now holds the order in service and
        // refuses.
        assertEquals("当前订单无法开始服务", AppRun.awaitToast());
        assertFalse(again.isFinishing());

        ListView list = back(again, R.id.textview_index_running, 5);
        // Back on the list, position 3 is still the same order, now in service; waiting on its
        // text covers the reload.
        AppRun.waitFor("1001 in service", () -> text(row(list, 3), R.id.running_textview_status).equals("服务中"));
        assertEquals(RED, color(row(list, 3)));
    }

    @Test
    public void finishingAServiceMovesTheOrderToFinished() {
        Activity detail = tapRow(open(AppRun.PHONE, 5), 1); // 1005
        ShadowToast.reset();
        detail.findViewById(R.id.button_detail).performClick();
        assertEquals("操作成功", AppRun.awaitToast());
        assertTrue(detail.isFinishing());

        // Finishing 1005 leaves four running rows, with the next order at position 1, and the
        // finished list is expected to put the order just finished first.
        assertEquals("艾灸调理", text(row(back(detail, R.id.textview_index_running, 4), 1),
                R.id.running_textview_project_name));
        View row = row(tab(R.id.textview_index_finish, 10), 1);
        assertEquals("拔罐刮痧", text(row, R.id.finish_textview_project_name));
        assertEquals("孙女士", text(row, R.id.finish_textview_custom_name));
    }

    @Test
    public void phoneIconCallsThatRowsCustomer() {
        View row = row(open(AppRun.PHONE, 5), 2); // 1004
        row.findViewById(R.id.running_imageview_call).performClick();
        // The row's call icon starts its intent from the tab activity, where it is recorded.
        Intent call = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:13911110004", call.getDataString());
    }

    @Test
    public void runningListEmptiesWhenItsLastOrderEnds() {
        // This login has two running orders; finishing one, starting the other and then finishing
        // it drains the running list one step at a time.
        Activity detail = tapRow(open("13800000003", 2), 1); // 1033 in service; 1032 waiting
        detail.findViewById(R.id.button_detail).performClick();
        // A successful action closes the detail, so waiting on isFinishing waits for the server's
        // reply.
        AppRun.waitFor("1033 finished", detail::isFinishing);
        detail = tapRow(back(detail, R.id.textview_index_running, 1), 1);
        detail.findViewById(R.id.button_detail).performClick();
        AppRun.waitFor("1032 started", detail::isFinishing);
        detail = tapRow(back(detail, R.id.textview_index_running, 1), 1);
        detail.findViewById(R.id.button_detail).performClick();
        AppRun.waitFor("1032 finished", detail::isFinishing);
        // Zero rows means a count of 2: the list must drop its last order rather than keep showing
        // it.
        back(detail, R.id.textview_index_running, 0); // no stale rows left
    }

    /** Logs in (keeping the menu's controller); the orders tab opens on the running list (+ header, footer). */
    private ListView open(String phone, int running) {
        // setup creates, starts and resumes the menu, which embeds the orders tab as its current
        // activity.
        menu = Robolectric.buildActivity(MenuTabhost.class, AppRun.awaitStarted(AppRun.logIn(phone))).setup();
        index = menu.get().getLocalActivityManager().getCurrentActivity();
        // running + 2 counts the header and footer; for example, 5 running orders wait for a count
        // of 7.
        AppRun.waitFor(running + " running rows", () -> list().getAdapter().getCount() == running + 2);
        return list();
    }

    private ListView tab(int tab, int rows) {
        // Tapping a tab header loads that list; rows + 2 again counts the header and footer.
        index.findViewById(tab).performClick();
        AppRun.waitFor(rows + " rows", () -> list().getAdapter().getCount() == rows + 2);
        return list();
    }

    private ListView list() {
        return (ListView) index.findViewById(R.id.xListView);
    }

    /** Scrolls the row into view and returns it (position counts the header row). */
    private View row(ListView list, int position) {
        // setSelection does not lay the list out at once, so the wait lets it scroll before any
        // children are read.
        list.setSelection(position);
        AppRun.waitFor("row " + position, () -> list.getFirstVisiblePosition() <= position
                && list.getLastVisiblePosition() >= position);
        // A ListView keeps children only for visible rows, so the child index is the position
        // minus the first visible position; for example, position 3 with first visible 2 is child
        // 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls to the end and returns the footer's text, which a user taps. */
    private TextView footer(ListView list) {
        // getCount includes the header and footer, so count - 2 is the last data row and count - 1
        // is the footer.
        row(list, list.getCount() - 2);
        int footer = list.getCount() - 1;
        AppRun.waitFor("the footer", () -> list.getLastVisiblePosition() == footer);
        // The footer's tappable text is the first child of the footer layout.
        return (TextView) ((ViewGroup) list.getChildAt(footer - list.getFirstVisiblePosition())).getChildAt(0);
    }

    /** Taps the row with the finger and opens the detail screen it starts, as the system would. */
    private Activity tapRow(ListView list, int position) {
        View row = row(list, position);
        // The coordinates are in the list's own space: the row's horizontal middle, and its
        // vertical middle offset by its top.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A ListView performs the item click on the main looper after the finger lifts, and idling
        // 500 ms of looper time lets that posted work and its tap timeouts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The intent is taken from index, the activity that hosts the list, and consumed so that
        // later checks see only later starts.
        Intent detail = shadowOf(index).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The menu is paused as it would be when the detail covers it, so the resume in back runs
        // its resume work.
        menu.pause();
        Activity screen = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        // The detail fills its status only after its own request returns.
        AppRun.waitFor("the order detail", () -> text(screen, R.id.textview_detail_status).length() > 0);
        return screen;
    }

    /** Back from the detail (if it has not closed itself): the menu resumes and the user picks a tab. */
    private ListView back(Activity detail, int tab, int rows) {
        // Starting or finishing a service closes the detail by itself, so back is pressed only
        // when the detail is still open.
        if (!detail.isFinishing()) {
            detail.onBackPressed();
        }
        // The menu is resumed before the tab click, so it is in the resumed state when the list
        // reloads.
        menu.resume();
        return tab(tab, rows);
    }

    /** The button (null: hidden) and which of income, comment and cancel reason show. */
    private static void assertShown(Activity d, String button, boolean income, boolean comment, boolean reason) {
        // isShown is true only when the view and all its ancestors are visible, so a hidden parent
        // layout counts as hidden.
        assertEquals(button != null, d.findViewById(R.id.button_detail).isShown());
        if (button != null) {
            assertEquals(button, text(d, R.id.button_detail));
        }
        assertEquals(income, d.findViewById(R.id.layout_detail_income).isShown());
        assertEquals(comment, d.findViewById(R.id.layout_detail_evalute).isShown());
        assertEquals(reason, d.findViewById(R.id.layout_detail_cancel_reason).isShown());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int color(View row) {
        // Reads the running row's status text colour, for comparison with RED or DARK.
        return ((TextView) row.findViewById(R.id.running_textview_status)).getCurrentTextColor();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
