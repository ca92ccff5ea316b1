/*
 * Drives the Word idiom tab of MainActivity under Robolectric against the local Backend, checking
 * what the puzzle grid, the answer dialogs, the accumulated-reward dialogs, the rank, update and
 * exit screens show against what the server reports. Each test logs in with its own token and then
 * seeds or reads that user's state through Backend.call. The tab is built through showWord, or
 * built by hand in the same way, before the view helpers can run, because they all read from the
 * fragment view held in word. Every wait goes through waitFor, which advances the main looper in
 * virtual time until a condition holds. The static flags and the system property that tests change
 * are put back after each test.
 */
package com.velrevik.jiufang.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.Videos;
import com.velrevik.jiufang.base.BaseActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordAddDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordLeijiDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordLeijiGoldDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordRightDialog;
import com.velrevik.jiufang.ui.dialogfragment.WordWrongDialog;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.ui.word.WordFragment;
import com.velrevik.jiufang.ui.word.WordRankActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WordFragmentTest {

    /**
     * Set when a test builds MainActivity; dialog() looks up fragments in its manager, and word is
     * the root view of the fragment in R.id.fragment_main, from which text, texts and clickChoice
     * read.
     */
    private BaseActivity activity;
    private View word;

    /**
     * Started once for the whole class, so the tests share one server. Distinct tokens keep their
     * gold, energy and level counts apart, which is why a fresh token can be expected to show
     * energy 30 and level 1.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * ABTest, isUpdate and "jiufang.latest" are static or process-wide and outlive a test in the
     * same JVM. They are restored here so that only the tests that change them see other values.
     */
    @After
    public void reset() {
        BaseApplication.ABTest = true;
        System.clearProperty("jiufang.latest");
        BaseApplication.isUpdate = true;
    }

    /** Logs in as token, opens the Word tab and waits for its puzzle. */
    private void showWord(String token) {
        // The login has to come before the activity is built, because the tab sends its requests
        // while setup() runs, and the puzzle it shows must be that token's question 0.
        Backend.login(RuntimeEnvironment.getApplication(), token);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        word = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        // Both the choice cells and the level label are filled from server replies, so the puzzle
        // counts as loaded only when both are present.
        waitFor(() -> texts(R.id.rv_word_bottom).size() > 0 && !text(R.id.tv_word_guanka).isEmpty());
    }

    /**
     * Each poll runs 20 ms of main-looper time, so posted and delayed UI work moves on between
     * checks. Backend.await repeats the supplier until the condition holds.
     */
    private void waitFor(BooleanSupplier cond) {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    private String text(int id) {
        return ((TextView) word.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Texts of the grid's cells in order; an empty cell (no background) reads null. */
    private List<String> texts(int grid) {
        RecyclerView rv = word.findViewById(grid);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            View bg = c.findViewById(R.id.iv_item_word);
            out.add(bg != null && bg.getVisibility() != View.VISIBLE ? null : text(c, R.id.tv_item_word));
        }
        return out;
    }

    /**
     * Clicks the first choice cell whose text matches exactly, and fails the test if there is
     * none.
     */
    private void clickChoice(String s) {
        RecyclerView rv = word.findViewById(R.id.rv_word_bottom);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.tv_item_word).equals(s)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + s);
    }

    /**
     * A fragment counts only once it has a view. A dialog that is still being added, or has
     * already been torn down, therefore reads as null, and waitFor(... == null) means it has
     * closed.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return (T) f;
        }
        return null;
    }

    private static JsonObject data(String reply) {
        return new Gson().fromJson(reply, JsonObject.class).getAsJsonObject("data");
    }

    /**
     * The "data" of idiom/question is an array of puzzles; index 0 is the one the tab shows first
     * and index 1 the one after it.
     */
    private static JsonObject question(String token, int i) {
        return new Gson().fromJson(Backend.call("idiom/question", token), JsonObject.class)
                .getAsJsonArray("data").get(i).getAsJsonObject();
    }

    /**
     * The server-side gold balance, which lets assertions compare the screen with idiom/index.
     */
    private static int gold(String token) {
        return data(Backend.call("idiom/index", token)).get("gold").getAsInt();
    }

    /** The idiom read along the blank's row (across) or column (down); the blank reads "_". */
    private static String line(List<String> cells, boolean across) {
        // The blank is the first cell reading ""; null cells never match. In a grid six cells
        // wide, a blank at 14 gives the across line from cells 12–17 and the down line from cells
        // 2, 8, 14, 20 and 26. Null cells are skipped, and the blank is written as "_". With no
        // blank, indexOf gives -1: -1/6 is 0 and -1%6 is -1, so across reads row 0 and down reads
        // nothing.
        int blank = cells.indexOf("");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cells.size(); i++) {
            boolean on = across ? i / 6 == blank / 6 : i % 6 == blank % 6;
            if (on && cells.get(i) != null) sb.append(cells.get(i).isEmpty() ? "_" : cells.get(i));
        }
        return sb.toString();
    }

    @Test
    public void puzzleShowsBothIdiomsCrossingAtTheBlankAndTheChoices() {
        JsonObject q = question("w-puzzle", 0);
        showWord("w-puzzle");
        String answer = q.get("answer").getAsString();
        List<String> cells = texts(R.id.rv_word_mid);
        // Thirty cells is five rows of six, matching the width that line() assumes.
        assertEquals(30, cells.size());
        // Replacing the answer with "_" turns the server's idiom into the form that line() builds
        // from the grid.
        assertEquals(q.get("q1").getAsString().replace(answer, "_"), line(cells, true));
        assertEquals(q.get("q2").getAsString().replace(answer, "_"), line(cells, false));
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < q.getAsJsonArray("string").size(); i++) choices.add(q.getAsJsonArray("string").get(i).getAsString());
        assertEquals(choices, texts(R.id.rv_word_bottom));
        // A fresh token starts with 30 energy, and the first level shows five more levels to go
        // before the accumulated reward.
        assertEquals("活跃值30  +", text(R.id.tv_word_huolizhi));
        assertEquals("关卡1", text(R.id.tv_word_guanka));
        assertEquals("再闯5关就可以领取闯关累计奖励啦", text(R.id.tv_word_tip));
        // ABTest keeps the energy tasks, the accumulated rewards and the tip out of sight
        assertEquals(View.GONE, word.findViewById(R.id.iv_word_leiji).getVisibility());
        assertEquals(View.GONE, word.findViewById(R.id.iv_word_tip).getVisibility());
    }

    @Test
    public void rightCharacterShowsServerGoldAndContinuingShowsTheNextPuzzle() {
        // Fetched before answering, so the expected next puzzle does not depend on the state after
        // the click.
        JsonObject next = question("w-right", 1);
        showWord("w-right");
        clickChoice(question("w-right", 0).get("answer").getAsString());
        // A second of looper time runs the delayed work after a click before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> dialog(WordRightDialog.class) != null && !text(dialog(WordRightDialog.class).getView(), R.id.tv_dialog_tip).isEmpty());
        View d = dialog(WordRightDialog.class).getView();
        assertEquals("+100", text(d, R.id.tv_dialog_coin));
        // The tip must show the server's balance. With one level of 100 gold on a fresh token that
        // is 100, energy drops from 30 to 29, and the level becomes 2.
        assertEquals("我的金币：" + gold("w-right"), text(d, R.id.tv_dialog_tip));
        assertEquals(100, gold("w-right"));
        assertEquals("关卡2", text(R.id.tv_word_guanka));
        assertEquals("活跃值29  +", text(R.id.tv_word_huolizhi));
        // ABTest is true in this test, so the doubling button stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.tv_dialog_double).getVisibility());

        d.findViewById(R.id.tv_dialog_check).performClick();
        waitFor(() -> dialog(WordRightDialog.class) == null);
        String a = next.get("answer").getAsString();
        assertEquals(next.get("q1").getAsString().replace(a, "_"), line(texts(R.id.rv_word_mid), true));
        // after the first level the accumulated rewards open by themselves
        assertNotNull(dialog(WordLeijiDialog.class));
    }

    @Test
    public void doublingTheGoldPlaysAVideoAndCreditsTwiceTheLevelGold() {
        // With ABTest false the right-answer dialog offers the doubling button.
        BaseApplication.ABTest = false;
        showWord("w-double");
        clickChoice(question("w-double", 0).get("answer").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> dialog(WordRightDialog.class) != null && !text(dialog(WordRightDialog.class).getView(), R.id.tv_dialog_tip).isEmpty());
        dialog(WordRightDialog.class).getView().findViewById(R.id.tv_dialog_double).performClick();
        // 300 is the 100 for the level plus 200 from doubling. The stubbed reward video completes
        // at once, so only the server credit is waited on.
        waitFor(() -> gold("w-double") == 300);
        assertNull(dialog(WordRightDialog.class));
    }

    @Test
    public void wrongCharacterShowsEnergyLeftAndPlayStopsAtZero() {
        // Twenty-nine zero-gold levels use 29 of the 30 energy, leaving the 1 asserted below.
        for (int i = 0; i < 29; i++) Backend.call("idiom/idiom", "w-wrong", "gold", "0", "is_double", "0");
        JsonObject q = question("w-wrong", 0);
        showWord("w-wrong");
        assertEquals("活跃值1  +", text(R.id.tv_word_huolizhi));
        String wrong = null;
        // Takes the first choice that differs from the answer; the loop expects at least one.
        for (int i = 0; wrong == null; i++) {
            String s = q.getAsJsonArray("string").get(i).getAsString();
            if (!s.equals(q.get("answer").getAsString())) wrong = s;
        }
        clickChoice(wrong);
        waitFor(() -> dialog(WordWrongDialog.class) != null);
        View d = dialog(WordWrongDialog.class).getView();
        assertEquals("答错了，剩余活跃值：0", text(d, R.id.tv_dialog_tip));
        // Waits until the server counts 30 finished levels, so energy is 0 before play continues.
        waitFor(() -> data(Backend.call("idiom/index", "w-wrong")).getAsJsonArray("list").get(0).getAsJsonObject().get("finish").getAsInt() == 30);
        d.findViewById(R.id.tv_dialog_check).performClick();
        waitFor(() -> dialog(WordWrongDialog.class) == null);

        // With no energy left even the right answer gives only the toast: no right dialog opens
        // and the level stays at 1.
        clickChoice(q.get("answer").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ShadowToast.showedToast("今天的活跃值已经用完啦,明天再来吧~"));
        assertNull(dialog(WordRightDialog.class));
        assertEquals("关卡1", text(R.id.tv_word_guanka));
    }

    @Test
    public void wrongDialogsVideoGivesAnEnergyBackAndIsReported() {
        BaseApplication.ABTest = false;
        BaseApplication.isWordVideo = 1; // the tab's own video, every fifth answer, stays out of this one
        JsonObject q = question("w-wrong-video", 0);
        showWord("w-wrong-video");
        String answer = q.get("answer").getAsString();
        String wrong = q.getAsJsonArray("string").get(0).getAsString();
        // Uses choice 0 unless it is the answer, and otherwise choice 1.
        clickChoice(wrong.equals(answer) ? q.getAsJsonArray("string").get(1).getAsString() : wrong);
        waitFor(() -> dialog(WordWrongDialog.class) != null);
        dialog(WordWrongDialog.class).getView().findViewById(R.id.tv_dialog_video).performClick();
        waitFor(() -> dialog(WordWrongDialog.class) == null);
        // The wrong answer took energy from 30 to 29, and the video puts it back to 30.
        assertEquals("活跃值30  +", text(R.id.tv_word_huolizhi));
        // the shown video is reported through UB.uploadView, whose reward-video report toasts
        assertTrue(ShadowToast.showedToast("看个视频稍后有惊喜金币到账哟！"));
    }

    @Test
    public void accumulatedRewardsShowClaimableLevelsAndAClaimShowsTheGold() {
        // Five levels at 10 gold each give 50 gold and five passes. The first reward row is then
        // claimable, and the second reads 5/20.
        for (int i = 0; i < 5; i++) Backend.call("idiom/idiom", "w-leiji", "gold", "10", "is_double", "0");
        BaseApplication.ABTest = false;
        showWord("w-leiji");
        word.findViewById(R.id.iv_word_leiji).performClick();
        // The rows are filled after the server replies, so the wait lasts until the second row's
        // count text is set.
        waitFor(() -> dialog(WordLeijiDialog.class) != null
                && ((RecyclerView) dialog(WordLeijiDialog.class).getView().findViewById(R.id.rv_leiji)).getChildCount() > 1
                && text(((RecyclerView) dialog(WordLeijiDialog.class).getView().findViewById(R.id.rv_leiji)).getChildAt(1), R.id.tv_leiji_cishu).length() > 0);
        RecyclerView rows = dialog(WordLeijiDialog.class).getView().findViewById(R.id.rv_leiji);
        assertEquals("成功通过5关", text(rows.getChildAt(0), R.id.tv_leiji_wenan));
        assertEquals("领取", text(rows.getChildAt(0), R.id.tv_leiji_lingqu));
        assertEquals("未完成", text(rows.getChildAt(1), R.id.tv_leiji_lingqu));
        assertEquals("5/20", text(rows.getChildAt(1), R.id.tv_leiji_cishu));

        rows.getChildAt(0).findViewById(R.id.tv_leiji_lingqu).performClick();
        waitFor(() -> dialog(WordLeijiGoldDialog.class) != null && !text(dialog(WordLeijiGoldDialog.class).getView(), R.id.tv_dialog_tip).isEmpty());
        View d = dialog(WordLeijiGoldDialog.class).getView();
        // 0.8 of the screen wide, so its two buttons keep to one line each
        assertEquals((int) (0.8 * activity.getResources().getDisplayMetrics().widthPixels),
                dialog(WordLeijiGoldDialog.class).getDialog().getWindow().getAttributes().width);
        assertEquals("+10", text(d, R.id.tv_dialog_coin));
        // 60 is the 50 already earned plus the 10 from this reward.
        assertEquals("我的金币：60", text(d, R.id.tv_dialog_tip));
        // The server now lists the claimed reward by its level count, 5.
        assertEquals("[5]", data(Backend.call("idiom/accumulated_rewards_list", "w-leiji")).getAsJsonArray("list").toString());
        assertEquals("已领取", text(rows.getChildAt(0), R.id.tv_leiji_lingqu));

        d.findViewById(R.id.tv_dialog_double).performClick();
        // Doubling the claim adds twice its 10 gold: 60 + 20 = 80.
        waitFor(() -> gold("w-leiji") == 80);
    }

    @Test
    public void rankIconOpensTheRankWhenLoggedInAndLoginOtherwise() {
        showWord("w-rank");
        // The flag is read when the icon is clicked. getNextStartedActivity consumes each intent,
        // so the second assertion sees only the second start.
        BaseApplication.isLogin = true;
        word.findViewById(R.id.iv_word_rank).performClick();
        assertEquals(WordRankActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BaseApplication.isLogin = false;
        word.findViewById(R.id.iv_word_rank).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rankActivityListsTheServersIdiomBoard() {
        // One level worth 100000 gold, expected to put this token at the top of the board that the
        // rank screen loads.
        Backend.call("idiom/idiom", "w-board", "gold", "100000", "is_double", "0");
        Backend.login(RuntimeEnvironment.getApplication(), "w-board");
        WordRankActivity rank = Robolectric.buildActivity(WordRankActivity.class).setup().get();
        RecyclerView rv = rank.findViewById(R.id.recyclerview);
        waitFor(() -> rv.getChildCount() > 0);
        JsonObject top = data(Backend.call("idiom/rank_list", "w-board")).getAsJsonArray("rank_list").get(0).getAsJsonObject();
        assertEquals(top.get("nickname").getAsString(), text(rv.getChildAt(0), R.id.item_name));
        assertEquals("100000", text(rv.getChildAt(0), R.id.item_gold));
        // The first row shows its place picture.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.item_num_pic).getVisibility());
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() {
        // Set before the tab starts, so the version check on start sees 1.3.29; reset clears it.
        System.setProperty("jiufang.latest", "1.3.29");
        showWord("w-update");
        waitFor(() -> updateDialog() != null);
        Dialog d = updateDialog();
        assertEquals("新版本 1.3.29", ((TextView) d.findViewById(R.id.tvDialogContent)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btnDialogCancel).getVisibility());
        // Showing the update dialog clears isUpdate, and reset sets it back.
        assertTrue(!BaseApplication.isUpdate);
    }

    /**
     * Picks out the update dialog among the shown plain Dialogs by its tvDialogContent view, or
     * returns null.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tvDialogContent) != null) return d;
        }
        return null;
    }

    @Test
    public void backOpensTheExitDialog() {
        showWord("w-back");
        // Back on the tab opens ExitDialog instead of finishing the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> dialog(ExitDialog.class) != null);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void skippingTheAccumulatedDoublesVideoCreditsNoDouble() {
        for (int i = 0; i < 5; i++) Backend.call("idiom/idiom", "w-leiji-skip", "gold", "10", "is_double", "0");
        BaseApplication.ABTest = false;
        showWord("w-leiji-skip");
        word.findViewById(R.id.iv_word_leiji).performClick();
        waitFor(() -> dialog(WordLeijiDialog.class) != null
                && ((RecyclerView) dialog(WordLeijiDialog.class).getView().findViewById(R.id.rv_leiji)).getChildCount() > 1);
        RecyclerView rows = dialog(WordLeijiDialog.class).getView().findViewById(R.id.rv_leiji);
        rows.getChildAt(0).findViewById(R.id.tv_leiji_lingqu).performClick();
        waitFor(() -> dialog(WordLeijiGoldDialog.class) != null && !text(dialog(WordLeijiGoldDialog.class).getView(), R.id.tv_dialog_tip).isEmpty());
        // The claim credits 10 on top of the 50 from the five levels.
        assertEquals(60, gold("w-leiji-skip"));

        // the user closes the doubling video at once
        Videos.closedAtOnce(dialog(WordLeijiDialog.class));
        dialog(WordLeijiGoldDialog.class).getView().findViewById(R.id.tv_dialog_double).performClick();
        waitFor(() -> dialog(WordLeijiGoldDialog.class) == null);
        // Twenty more polls of 20 ms each give any late credit time to arrive, so gold staying at
        // 60 means none was made.
        for (int i = 0; i < 20; i++) waitFor(() -> true);
        assertEquals(60, gold("w-leiji-skip"));
    }

    @Test
    public void dialogsOnScreenWhenTheSystemRecreatesTheTabCloseInsteadOfCrashing() {
        BaseApplication.ABTest = false;
        Backend.login(RuntimeEnvironment.getApplication(), "w-recreate");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        activity = c.get();
        word = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        waitFor(() -> !text(R.id.tv_word_guanka).isEmpty());
        // Opens WordAddDialog from the energy area and WordLeijiDialog from the reward icon, so
        // both are on screen when the activity is recreated.
        word.findViewById(R.id.view_word_tili).performClick();
        word.findViewById(R.id.iv_word_leiji).performClick();
        waitFor(() -> dialog(WordAddDialog.class) != null && dialog(WordLeijiDialog.class) != null);

        // a rotation: the system brings both dialogs back through their no-argument constructors
        c.recreate();
        activity = c.get();
        waitFor(() -> true);
        // No fragment tagged "11" survives the recreation, and the main container again holds a
        // WordFragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("11"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof WordFragment);
    }
}
