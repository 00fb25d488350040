/*
 * Robolectric tests that start the tab screens IndexTab, QuestionTab, IndexFragTab and
 * QuestFragTab directly by class after logging in against a freshly seeded server, then drive
 * their tabs, lists and grids with clicks and synthetic drags. Server replies arrive
 * asynchronously, so every check on row counts waits through AppRun.waitFor before asserting
 * texts, tab colors or the intents that hosted screens start. The request helper sends a
 * PostRequest call through a main-looper Handler and blocks until any message comes back. Other
 * helpers read the tab host's current child, find a started intent on the child or its host, count
 * data rows, check tab styling and fake a finger drag.
 */
package com.example.langzhong.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.support.v4.app.FragmentTabHost;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.langzhong.action.activitys.OrderDetailActivity;
import com.example.langzhong.action.activitys.QuestionDetailActivity;
import com.example.langzhong.action.base.IndexFragTab;
import com.example.langzhong.action.base.IndexTab;
import com.example.langzhong.action.base.QuestFragTab;
import com.example.langzhong.action.base.QuestionTab;
import com.example.langzhong.action.database.MySharePrence;
import com.example.langzhong.action.fragments.BestActivity;
import com.example.langzhong.action.fragments.CancelActivity;
import com.example.langzhong.action.fragments.FinishActivity;
import com.example.langzhong.action.fragments.FragmentCancel;
import com.example.langzhong.action.fragments.FragmentFinish;
import com.example.langzhong.action.fragments.Fragment_Running;
import com.example.langzhong.action.fragments.RepiadActivity;
import com.example.langzhong.action.fragments.RunningActivity;
import com.example.langzhong.action.fragments.UnRepiadActivity;
import com.example.langzhong.action.httprequest.PostRequest;
import com.example.langzhong.action.objects.OrderDetailItem;
import com.example.langzhong.action.objects.QuestionInfo;
import com.example.langzhong.action.support.AppRun;
import com.example.langzhong.action.view.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Consumer;

/** The tab screens nothing in the app opens, started by class as the system would, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class OtherTabsTest {

    /**
     * Runs before each test: freshServer resets the server so every test starts from the same
     * seed, and awaitStarted blocks until the login screen has started its next activity, so that
     * no tab is built before the login completes.
     */
    @Before
    public void logIn() {
        AppRun.freshServer();
        AppRun.awaitStarted(AppRun.logIn(AppRun.PHONE));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs after every test, whether it passed or failed, so that AppRun.endTest can close the
        // test run before the next login.
        AppRun.endTest();
    }

    @Test
    public void indexTabListsOrdersOfEachKind() {
        // setup() takes the activity through create, start and resume, so its tab widget and first
        // hosted screen exist before anything is asserted.
        IndexTab tab = Robolectric.buildActivity(IndexTab.class).setup().get();
        assertEquals("订单", text(tab, R.id.textview_constance_title));
        assertTabs(tab.getTabWidget(), 0, "进行中", "已完成", "已取消");

        // Tab 0 is selected on start, so the local activity manager's current child is the
        // running-orders screen.
        RunningActivity running = (RunningActivity) current(tab);
        ListView list = running.findViewById(R.id.xListView);
        // rows leaves out the header and footer, so 5 here means five orders.
        AppRun.waitFor("running orders", () -> rows(list) == 5);
        assertEquals("服务中", text(list.getChildAt(1), R.id.running_textview_status));
        // Position 1 is the first order, because position 0 is the list's header; the detail
        // intent for that row must carry order 1005.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = started(running, tab);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1005, ((OrderDetailItem) detail.getSerializableExtra("item")).getId());

        tab.getTabWidget().getChildTabViewAt(1).performClick();
        assertTabs(tab.getTabWidget(), 1, "进行中", "已完成", "已取消");
        FinishActivity finish = (FinishActivity) current(tab);
        ListView finished = finish.findViewById(R.id.xListView);
        AppRun.waitFor("first page of finished orders", () -> rows(finished) == 10);
        // The last adapter position is the footer; inflating it with no convertView and taking its
        // first child gives the load-more text, which is then clicked without scrolling the list.
        TextView more = (TextView) ((ViewGroup) finished.getAdapter().getView(finished.getCount() - 1, null, finished)).getChildAt(0);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        // 10 rows from the first page plus 3 from the second gives 13.
        AppRun.waitFor("second page", () -> rows(finished) == 13);
        // Dragging down 600 px from near the top pulls to refresh, which reloads only page 1, so
        // the count drops back from 13 to 10.
        drag(finished, 600);
        AppRun.waitFor("refreshed to page 1", () -> rows(finished) == 10);

        tab.getTabWidget().getChildTabViewAt(2).performClick();
        ListView cancelled = ((CancelActivity) current(tab)).findViewById(R.id.xListView);
        AppRun.waitFor("cancelled orders", () -> rows(cancelled) == 3);
        cancelled.performItemClick(cancelled.getChildAt(1), 1, 0);
        // The cancelled screen starts its detail with type 3.
        assertEquals(3, started(current(tab), tab).getIntExtra("type", 0));
    }

    @Test
    public void questionTabListsQuestionsAndItsGridRefreshesByPulling() {
        QuestionTab tab = Robolectric.buildActivity(QuestionTab.class).setup().get();
        assertEquals("咨询", text(tab, R.id.textview_constance_title));
        assertTabs(tab.getTabWidget(), 0, "已回复", "待回复", "抢答");

        RepiadActivity replied = (RepiadActivity) current(tab);
        PullToRefreshGridView pull = replied.findViewById(R.id.pull_refresh_grid);
        GridView grid = pull.getRefreshableView();
        // The grid has no header or footer, so getCount is the number of questions.
        AppRun.waitFor("answered questions", () -> grid.getCount() == 4);
        assertTrue(pull.isShown() && grid.isShown());
        assertEquals("13720000104", text(grid.getChildAt(0), R.id.textview_question_telphone));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = started(replied, tab);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, ((QuestionInfo) detail.getSerializableExtra("object")).getId());
        // A question opened from the answered grid carries type 2 in its detail intent.
        assertEquals(2, detail.getIntExtra("type", 0));

        // the therapist answers 110 elsewhere; pulling the grid down lists it on top
        request(h -> PostRequest.getSolveQuestion(MySharePrence.getThreathId(), MySharePrence.getToken(), 110, "热敷即可", h));
        // A 600 px pull down from near the top of the grid starts its refresh.
        drag(pull, 600);
        // Refreshing is already true once the finger is lifted, before any reply is handled.
        assertTrue(pull.isRefreshing());
        // Advancing the main looper by three seconds lets posted or delayed callbacks of the
        // refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 4 answered questions plus 110 gives 5, and the spinner has to have stopped as well.
        AppRun.waitFor("refreshed grid", () -> grid.getCount() == 5 && !pull.isRefreshing());
        assertEquals("13720000110", text(grid.getChildAt(0), R.id.textview_question_telphone));
        // a drag up scrolls to the end; pulling up there loads more only after full pages of 10, so here it just ends
        drag(pull, -600);
        // The first upward drag only scrolls the grid to its end; idling one second lets that
        // scroll settle, so that the second drag starts as a pull up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(pull, -600);
        assertTrue(pull.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds later the pull has ended by itself; with only 5 questions, fewer than a
        // full page of 10, the count stays at 5.
        assertFalse(pull.isRefreshing());
        assertEquals(5, grid.getCount());
        // the list view above the grid pulls to refresh too, and the reply ends its spinner as well
        XListView above = replied.findViewById(R.id.listview_question);
        drag(above, 600);
        // XListView's private mPullRefreshing flag is read by reflection to see its pull state.
        assertTrue(ReflectionHelpers.<Boolean>getField(above, "mPullRefreshing"));
        AppRun.waitFor("the list's spinner to stop", () -> !ReflectionHelpers.<Boolean>getField(above, "mPullRefreshing"));

        // Parallel arrays for tabs 1 and 2: the hosted screen class, the type its detail intent
        // carries, and its number of question rows.
        int[] types = {1, 3};
        Class<?>[] screens = {UnRepiadActivity.class, BestActivity.class};
        int[] counts = {7, 6};
        for (int i = 0; i < 2; i++) {
            tab.getTabWidget().getChildTabViewAt(i + 1).performClick();
            assertTabs(tab.getTabWidget(), i + 1, "已回复", "待回复", "抢答");
            Activity screen = current(tab);
            assertEquals(screens[i], screen.getClass());
            ListView list = screen.findViewById(R.id.listview_question);
            // Copied into an effectively final local so the lambda can capture it.
            int count = counts[i];
            AppRun.waitFor("questions of type " + types[i], () -> rows(list) == count);
            list.performItemClick(list.getChildAt(1), 1, 0);
            // started finds the detail intent on the child screen or, failing that, on the tab
            // host.
            assertEquals(types[i], started(screen, tab).getIntExtra("type", 0));
        }
    }

    @Test
    public void refreshedListsDropDoneRowsAndResetReusedRows() throws Exception {
        // 张敏 (therapist 3) serves 1033 and has 1032 to come; the only questions are 112 (no photos) and older 114 (one photo)
        JsonObject seed = AppRun.seed();
        // Only questions 112 and 114 are kept, so the lists start with two rows and fall to one,
        // then none, as each is answered.
        JsonArray kept = new JsonArray();
        for (JsonElement question : seed.getAsJsonArray("consults")) {
            int id = question.getAsJsonObject().get("id").getAsInt();
            if (id == 112 || id == 114) {
                kept.add(question);
            }
        }
        seed.add("consults", kept);
        // This replaces the seed that logIn loaded in @Before.
        AppRun.freshServer(seed);
        MySharePrence.getCleanData(); // logged out, so that the login screen logs in anew
        // A second login, with the account this test's seed describes.
        AppRun.awaitStarted(AppRun.logIn("13800000003"));
        // The id and token of this session are sent with the direct server requests below.
        int id = MySharePrence.getThreathId();
        String token = MySharePrence.getToken();

        // Tab 0 of a new IndexTab is the running-orders screen.
        RunningActivity running = (RunningActivity) current(Robolectric.buildActivity(IndexTab.class).setup().get());
        ListView orders = running.findViewById(R.id.xListView);
        AppRun.waitFor("running orders", () -> rows(orders) == 2);
        assertEquals("服务中", text(orders.getChildAt(1), R.id.running_textview_status));
        // 1033 is finished: 1032 moves into the row that showed 服务中 in red
        request(h -> PostRequest.getFinshService(id, token, 1033, h));
        // onRefresh is called directly, in place of a pull.
        running.onRefresh();
        AppRun.waitFor("one running order", () -> rows(orders) == 1);
        TextView status = orders.getChildAt(1).findViewById(R.id.running_textview_status);
        assertEquals("待服务", status.getText().toString());
        // The row that showed the in-service status is reused for 1032, so both its text and its
        // text color have to be set again on binding.
        assertEquals(running.getResources().getColor(R.color.textcolor_drack), status.getCurrentTextColor());
        // 1032 is started and then finished, which leaves no running order.
        request(h -> PostRequest.getStartService(id, token, 1032, h));
        request(h -> PostRequest.getFinshService(id, token, 1032, h));
        running.onRefresh();
        AppRun.waitFor("no running order", () -> rows(orders) == 0);

        // 待回复 and 抢答 each list 112 above 114; a tab refreshes its list when it is shown again
        QuestionTab tab = Robolectric.buildActivity(QuestionTab.class).setup().get();
        // Each list is kept so it can be checked again after its tab is shown again.
        ListView[] lists = new ListView[2];
        for (int i = 0; i < 2; i++) {
            tab.getTabWidget().getChildTabViewAt(i + 1).performClick();
            ListView list = lists[i] = current(tab).findViewById(R.id.listview_question);
            AppRun.waitFor("two questions", () -> rows(list) == 2);
        }
        request(h -> PostRequest.getSolveQuestion(id, token, 112, "睡前泡脚", h));
        for (int i = 0; i < 2; i++) {
            // Showing the tab again makes its list refresh, which drops the answered 112.
            tab.getTabWidget().getChildTabViewAt(i + 1).performClick();
            ListView list = lists[i];
            AppRun.waitFor("one question", () -> rows(list) == 1);
            // 114 in the row that showed 112: its photo shown, its empty slots hidden
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.layout_question_image).getVisibility());
            // 114 has one photo, so the second image slot in the reused row is hidden.
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.image_question_two).getVisibility());
        }
        request(h -> PostRequest.getSolveQuestion(id, token, 114, "抬高双腿", h));
        for (int i = 0; i < 2; i++) {
            tab.getTabWidget().getChildTabViewAt(i + 1).performClick();
            ListView list = lists[i];
            AppRun.waitFor("no question", () -> rows(list) == 0);
        }
        // Tab 0 lists answered questions in a grid, which by now holds both 112 and 114.
        tab.getTabWidget().getChildTabViewAt(0).performClick();
        GridView grid = ((PullToRefreshGridView) current(tab).findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        AppRun.waitFor("answered questions", () -> grid.getCount() == 2);
        // Grid position 1 is 114, whose second image slot stays hidden.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.image_question_two).getVisibility());
    }

    @Test
    public void indexFragTabHostsOrderFragmentsWithCurrentTabHighlighted() {
        // IndexFragTab hosts fragments in a FragmentTabHost, not child activities.
        IndexFragTab tab = Robolectric.buildActivity(IndexFragTab.class).setup().get();
        FragmentTabHost host = tab.findViewById(android.R.id.tabhost);
        assertTabs(host.getTabWidget(), 0, "进行中", "已完成", "已取消");
        Class<?>[] fragments = {Fragment_Running.class, FragmentFinish.class, FragmentCancel.class};
        for (int i = 0; i < 3; i++) {
            host.getTabWidget().getChildTabViewAt(i).performClick();
            // Idling the main looper runs the pending fragment transaction before the fragment is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTabs(host.getTabWidget(), i, "进行中", "已完成", "已取消");
            // Each tab puts its own fragment class into realtabcontent.
            assertEquals(fragments[i], tab.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass());
        }
        // After the loop the cancelled fragment is shown; its list holds 3 orders.
        ListView cancelled = tab.findViewById(R.id.realtabcontent).findViewById(R.id.xListView);
        AppRun.waitFor("cancelled orders", () -> rows(cancelled) == 3);
    }

    @Test
    public void questFragTabOpens() {
        // The screen opens and stays open with nothing added to its content view.
        QuestFragTab screen = Robolectric.buildActivity(QuestFragTab.class).setup().get();
        assertTrue(screen.getWindow().getDecorView().isShown());
        assertFalse(screen.isFinishing());
        assertEquals(0, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }

    /** Makes a request of the server and waits for its reply. */
    private static void request(Consumer<Handler> call) {
        // A one-element array lets the lambda set the flag.
        boolean[] replied = new boolean[1];
        // Any message on the Handler counts as the reply, whether it reports success or failure;
        // the callback returns true, so the message counts as handled.
        call.accept(new Handler(Looper.getMainLooper(), m -> replied[0] = true));
        AppRun.waitFor("the reply", () -> replied[0]);
    }

    private static Activity current(TabActivity tab) {
        // For a TabActivity this is the child activity of the selected tab.
        return tab.getLocalActivityManager().getCurrentActivity();
    }

    /** The activity a hosted screen started (it goes through its tab host). */
    private static Intent started(Activity child, Activity host) {
        // getNextStartedActivity takes the intent off the child's queue; when the child recorded
        // none, the start went through the host, and AppRun.awaitStarted waits for it there.
        Intent intent = shadowOf(child).getNextStartedActivity();
        return intent != null ? intent : AppRun.awaitStarted(host);
    }

    private static int rows(ListView list) {
        // With one header and one footer, a count of 7 gives 5 data rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(Object in, int id) {
        // Works on an Activity, by searching its decor view, or on a View passed in directly.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Titles in order, the selected one green with its underline shown, the others dark. */
    private static void assertTabs(TabWidget tabs, int selected, String... titles) {
        for (int i = 0; i < titles.length; i++) {
            View item = tabs.getChildTabViewAt(i);
            TextView title = item.findViewById(R.id.tab_textname);
            assertEquals(titles[i], title.getText().toString());
            // The expected color is picked by index: green for the selected tab, dark for the
            // rest.
            int color = item.getResources().getColor(i == selected ? R.color.green_text : R.color.textcolor_drack);
            // Each assertion message is the tab's title, so a failure shows which tab was wrong.
            assertEquals(titles[i], color, title.getCurrentTextColor());
            // The tab_image underline is visible only on the selected tab.
            assertEquals(titles[i], i == selected, item.findViewById(R.id.tab_image).getVisibility() == View.VISIBLE);
        }
    }

    /** A finger pulling the view down from near its top (dy > 0) or up from near its end, and letting go. */
    private static void drag(View view, int dy) {
        // Example with dy 600: y goes 20, 40, 50, 620; with dy -600 on a view of height h it goes
        // h-20, h-40, h-50, h-620.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y0 = dy > 0 ? 20 : view.getHeight() - 20, step = Math.signum(dy);
        float[] ys = {y0, y0 + 20 * step, y0 + 30 * step, y0 + dy};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            // Moves are 20 ms apart and the release comes at 100 ms, all at the centre x, so the
            // gesture reads as one continuous drag.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }
}
