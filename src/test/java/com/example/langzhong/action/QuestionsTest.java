/*
 * Robolectric tests of the question screens. Each test logs in with a chosen phone and opens tab 1
 * of MenuTabhost, which is QuestionActivity; from there the tests read and click its three lists,
 * then build QuestionDetailActivity, SolveQuestionActivity and ImageViewShowActivity by hand from
 * the intents that were started. Every list has a header and a footer, so rows waits for an
 * adapter count of n + 2, and row and openRow add one to each position. Some tests use reflection
 * to change AppServerStandIn's private store, removing or closing questions without the app
 * knowing, and then check how refreshes and detail loads respond.
 */
package com.example.langzhong.action;

import static com.example.langzhong.action.support.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.langzhong.action.activitys.ImageViewShowActivity;
import com.example.langzhong.action.activitys.QuestionActivity;
import com.example.langzhong.action.activitys.QuestionDetailActivity;
import com.example.langzhong.action.activitys.SolveQuestionActivity;
import com.example.langzhong.action.base.MenuTabhost;
import com.example.langzhong.action.fragments.FragmentBest;
import com.example.langzhong.action.fragments.FragmentRepiad;
import com.example.langzhong.action.utils.ImageViewUtils;
import com.example.langzhong.action.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;

import standin.AppServerStandIn;

/** Health questions: the three lists, a question's detail, answering it, viewing its images. */
@RunWith(RobolectricTestRunner.class)
public class QuestionsTest {

    /**
     * Only the server is reset here; each test logs in itself through questionsTab, so it can
     * choose the account.
     */
    @Before
    public void setUp() {
        freshServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        endTest();
    }

    @Test
    public void questionsTabShowsTheThreeLists() {
        QuestionActivity q = questionsTab(PHONE);
        // The unanswered list is shown first, with 8 questions.
        ListView list = rows(q, 8);
        assertEquals("待回复", text(q, R.id.button_question_unaswer));
        assertHighlighted(q, R.id.button_question_unaswer);
        View first = row(list, 0); // 110: two images
        assertEquals("13720000110", text(first, R.id.textview_question_telphone));
        // The time has to look like yyyy-MM-dd HH:mm.
        assertTrue(text(first, R.id.textview_question_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("经常头痛，按摩太阳穴有用吗？", text(first, R.id.text_question_context));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_question_image).getVisibility());
        // 110 has two images, so the third slot is invisible but still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.image_question_three).getVisibility());
        waitFor("a thumbnail", () -> loaded(first.findViewById(R.id.image_question_two)));
        // Row 2 is 112, which has no images, so its whole image layout is gone.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.layout_question_image).getVisibility()); // 112: none

        click(q, R.id.button_question_aswered);
        // The answered list holds 4 questions, with 104 first.
        assertEquals("13720000104", text(row(rows(q, 4), 0), R.id.textview_question_telphone));
        assertHighlighted(q, R.id.button_question_aswered);
        click(q, R.id.button_question_project);
        // The open-to-all list holds 7 questions.
        rows(q, 7);
        assertHighlighted(q, R.id.button_question_project);
    }

    @Test
    public void loadMoreAppendsTheNextPageOnce() {
        QuestionActivity q = questionsTab("13800000003"); // 11 unanswered: a full page and one more
        ListView list = rows(q, 10);
        // Position 11 is the footer: one header plus 10 rows come before it.
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
        more.performClick();
        // The eleventh question is at row index 10.
        assertEquals("13720000108", text(row(rows(q, 11), 10), R.id.textview_question_telphone));
        more.performClick(); // a short last page: nothing more to ask for
        // The footer text does not change, and the adapter count stays at 11 rows plus header and
        // footer, 13, so the second tap appended nothing.
        assertEquals("查看更多", more.getText().toString());
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void noPageIsAskedForWhileARefreshIsPending() throws Exception {
        JsonObject seed = seed();
        JsonArray consults = seed.getAsJsonArray("consults");
        JsonObject mine = consults.get(3).getAsJsonObject(); // 104: answered by me alone
        for (int id = 115; id < 124; id++) { // 115-117 open to all, 118-123 answered by me
            JsonObject c = consults.get(11).getAsJsonObject().deepCopy(); // 112: open, no images
            c.addProperty("id", id);
            // Each copy gets its own age, with higher ids older, so the order of the added
            // questions is fixed.
            c.addProperty("hoursAgo", 100 + id);
            if (id > 117) {
                // Questions 118 to 123 take over 104's responses, so they count as answered by
                // this therapist.
                c.add("responses", mine.get("responses").deepCopy());
            }
            consults.add(c);
        }
        freshServer(seed);
        QuestionActivity q = questionsTab(PHONE);
        rows(q, 10); // of 11 awaiting my answer
        // 7 open questions plus 115 to 117 fill this list to exactly 10, a full page, so load-more
        // would ask for a second page.
        click(q, R.id.button_question_project);
        ListView list = rows(q, 10);
        // The key is autoboxed to Integer 101 and removed from the server's store.
        consults().remove(101); // withdrawn by its asker
        ReflectionHelpers.<FragmentBest>getField(q, "fragmentBest").onRefresh(); // pulled down
        ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).performClick(); // then up
        // Exactly 9 rows, 10 minus the withdrawn 101, shows the refreshed first page alone, with
        // nothing appended by the load-more tap made while the refresh was pending.
        rows(q, 9);

        click(q, R.id.button_question_aswered);
        // 4 answered questions plus 118 to 123 gives 10, again a full page.
        list = rows(q, 10);
        consults().remove(104);
        ReflectionHelpers.<FragmentRepiad>getField(q, "fragmentRepiad").onRefresh();
        ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).performClick();
        // 10 minus the withdrawn 104 leaves 9.
        rows(q, 9);
    }

    @Test
    public void answeredQuestionShowsItsAnswers() {
        QuestionActivity q = questionsTab(PHONE);
        rows(q, 8);
        click(q, R.id.button_question_aswered);
        // Row 1 of the answered list is 105.
        QuestionDetailActivity d = openRow(q, rows(q, 4), 1); // 105: answered by therapist 2 and by me
        assertEquals("13720000105", text(d, R.id.textview_question_telphone));
        assertEquals("未解决", text(d, R.id.text_question_status));
        assertEquals(View.VISIBLE, d.findViewById(R.id.text_question_status).getVisibility());
        // The answer button is gone on a question this therapist has already answered.
        assertEquals(View.GONE, d.findViewById(R.id.textview_anwser).getVisibility());
        ViewGroup answers = d.findViewById(R.id.layout_question_info);
        // One child view per answer: the other therapist's answer first, then this therapist's
        // own.
        assertEquals(2, answers.getChildCount());
        View other = answers.getChildAt(0);
        assertEquals("最新回答", text(other, R.id.text_item_type));
        assertEquals("王磊", text(other, R.id.text_doctor_name));
        assertEquals("(资深)", text(other, R.id.text_doctor_leve));
        assertEquals("1", text(other, R.id.text_adopt));
        assertEquals("建议先咨询产科医生，再做针对性的放松理疗。", text(other, R.id.textview_question_context));
        // The avatar is a RoundImageView and loads asynchronously.
        assertTrue(other.findViewById(R.id.image_item_icon) instanceof RoundImageView);
        waitFor("an avatar", () -> loaded(other.findViewById(R.id.image_item_icon)));
        assertEquals("我的回答", text(answers.getChildAt(1), R.id.text_item_type));
        assertEquals("李静", text(answers.getChildAt(1), R.id.text_doctor_name));

        QuestionDetailActivity only = openRow(q, rows(q, 4), 0); // 104: my answer alone
        ViewGroup one = only.findViewById(R.id.layout_question_info);
        assertEquals(1, one.getChildCount());
        assertEquals("我的回答", text(one.getChildAt(0), R.id.text_item_type));
    }

    @Test
    public void answeringMovesTheQuestionToAnswered() {
        QuestionActivity q = questionsTab(PHONE);
        // Row 1 of the unanswered list is 101.
        QuestionDetailActivity d = openRow(q, rows(q, 8), 1); // 101
        assertEquals("最近腰部酸痛，久坐后更明显，适合做什么理疗？", text(d, R.id.text_question_context));
        // The status label is hidden while a question is still open.
        assertEquals(View.GONE, d.findViewById(R.id.text_question_status).getVisibility());
        SolveQuestionActivity s = answerScreen(d);
        type(s, R.id.edit_question_context, "久坐后多起身拉伸腰背。");
        // The counter shows the 11 characters typed out of at most 200.
        assertEquals("11/200", text(s, R.id.text_answer_count));
        submit(s);
        assertEquals("提交成功", awaitToast());
        // The answer screen closes with RESULT_OK.
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // Robolectric does not pass the result back on its own, so it is given to the detail
        // screen by hand; the detail screen then finishes.
        shadowOf(d).receiveResult(shadowOf(d).peekNextStartedActivity(), shadowOf(s).getResultCode(), null);
        assertTrue(d.isFinishing());

        click(q, R.id.button_question_aswered);
        // 4 answered questions plus 101 gives 5, with 101 listed first.
        assertEquals("13720000101", text(row(rows(q, 5), 0), R.id.textview_question_telphone));
    }

    @Test
    public void answerAndDetailErrors() throws Exception {
        QuestionActivity q = questionsTab(PHONE);
        QuestionDetailActivity d = openRow(q, rows(q, 8), 1); // 101
        // Two answer screens are opened on the same question 101.
        SolveQuestionActivity first = answerScreen(d);
        submit(first);
        assertEquals("请输入回答内容", awaitToast());
        // An empty answer only shows a toast and leaves the screen open.
        assertFalse(first.isFinishing());
        SolveQuestionActivity second = answerScreen(d);
        type(second, R.id.edit_question_context, "热敷腰部。");
        submit(second);
        assertEquals("提交成功", awaitToast()); // so the empty answer was never sent
        type(first, R.id.edit_question_context, "多休息。");
        submit(first);
        // 101 already has the answer sent from the second screen, so the server refuses this one
        // and the screen stays open.
        assertEquals("该问题已有回答", awaitToast());
        assertFalse(first.isFinishing());

        closeConsult(110); // closed after the list showed it
        // Row 0 is 110, closed on the server after the list showed it, so the detail screen shows
        // a toast and finishes.
        QuestionDetailActivity closed = openRow(q, rows(q, 8), 0);
        assertEquals("问题已失效", awaitToast());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void tappingAQuestionImageShowsIt() {
        QuestionActivity q = questionsTab(PHONE);
        QuestionDetailActivity d = openRow(q, rows(q, 8), 0); // 110: two images
        // The third slot of 110 holds no image, so tapping it starts nothing.
        click(d, R.id.image_question_three);
        assertNull(shadowOf(d).getNextStartedActivity());
        click(d, R.id.image_question_two);
        Intent show = shadowOf(d).getNextStartedActivity();
        // The intent's url extra is the address of 110's second image.
        assertEquals("http://m.consult-app.example/upload/consult/110_2.png", show.getStringExtra("url"));
        ImageViewShowActivity v = Robolectric.buildActivity(ImageViewShowActivity.class, show).setup().get();
        waitFor("the image", () -> loaded(v.findViewById(R.id.imageview_show)));
        // ImageViewUtils.getImageBitma returns the same 96 px wide bitmap that loaded checks for.
        assertEquals(96, ImageViewUtils.getImageBitma(show.getStringExtra("url")).getWidth());
        click(v, R.id.img_show_back);
        assertTrue(v.isFinishing());
    }

    private static QuestionActivity questionsTab(String phone) {
        MenuTabhost menu = openMenu(phone);
        // Tab index 1 of the menu hosts QuestionActivity.
        menu.getTabHost().setCurrentTab(1);
        return (QuestionActivity) menu.getCurrentActivity();
    }

    /** The shown list once it holds n questions (the list also has a header and a footer row). */
    private static ListView rows(QuestionActivity q, int n) {
        waitFor(n + " questions", () -> {
            ListView list = q.findViewById(R.id.listview_question);
            // The adapter can be null before the first reply arrives; n questions plus header and
            // footer gives n + 2.
            return list.getAdapter() != null && list.getAdapter().getCount() == n + 2;
        });
        return q.findViewById(R.id.listview_question);
    }

    private static View row(ListView list, int i) {
        // i + 1 skips the header; the row is a fresh view from the adapter, since null is passed
        // as convertView.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static QuestionDetailActivity openRow(QuestionActivity q, ListView list, int i) {
        // The position passed to the click has the same + 1 shift for the header.
        list.performItemClick(row(list, i), i + 1, 0);
        Intent intent = shadowOf(q).getNextStartedActivity();
        QuestionDetailActivity d = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        // Waits until the phone number is filled in, or until the screen finishes, as it does for
        // a closed question.
        waitFor("the question", () -> text(d, R.id.textview_question_telphone).length() > 0 || d.isFinishing());
        return d;
    }

    private static SolveQuestionActivity answerScreen(QuestionDetailActivity d) {
        click(d, R.id.textview_anwser);
        // peek leaves the intent queued, so calling this again on the same detail screen sees it
        // once more.
        Intent intent = shadowOf(d).peekNextStartedActivityForResult().intent;
        // Question 101 is asserted, so this helper only serves tests that open 101.
        assertEquals(101, intent.getIntExtra("id", 0));
        return Robolectric.buildActivity(SolveQuestionActivity.class, intent).setup().get();
    }

    /** Taps the screen's only button, whose layout onClick is submitContext. */
    private static void submit(SolveQuestionActivity s) {
        ViewGroup content = s.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        // Every direct Button child of the layout root is clicked; the layout has only one.
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Button) {
                root.getChildAt(i).performClick();
            }
        }
    }

    private static boolean loaded(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96; // the stand-in's PNG
    }

    /** The chosen list's button is green and underlined, the other two are not. */
    private static void assertHighlighted(QuestionActivity q, int button) {
        // Each pair holds a list button and its underline image.
        int[][] tabs = {{R.id.button_question_unaswer, R.id.image_question_unaswer},
                {R.id.button_question_aswered, R.id.image_question_aswered},
                {R.id.button_question_project, R.id.image_question_project}};
        for (int[] tab : tabs) {
            boolean on = tab[0] == button;
            // Only the chosen button's underline is visible; the others are INVISIBLE, not GONE.
            assertEquals(on ? View.VISIBLE : View.INVISIBLE, q.findViewById(tab[1]).getVisibility());
            assertEquals(q.getResources().getColor(on ? R.color.green_text : R.color.textcolor_drack),
                    ((TextView) q.findViewById(tab[0])).getCurrentTextColor());
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The asker closes a question on the stand-in (it has no call for that). */
    private static void closeConsult(int id) throws Exception {
        // The id is autoboxed to Integer to look up the question object in the store's map.
        Object consult = consults().get(id);
        Field status = consult.getClass().getDeclaredField("status");
        status.setAccessible(true);
        // Status 2 is the value that makes the detail screen report the question as no longer
        // valid, as answerAndDetailErrors checks.
        status.setInt(consult, 2);
    }

    /** The stand-in's questions by id. */
    private static Map<?, ?> consults() throws Exception {
        // store is a static field, so it is read with a null instance; its consults map is keyed
        // by question id.
        Field storeField = AppServerStandIn.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(null);
        Field consults = store.getClass().getDeclaredField("consults");
        consults.setAccessible(true);
        return (Map<?, ?>) consults.get(store);
    }
}
