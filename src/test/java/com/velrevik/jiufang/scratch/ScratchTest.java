/*
 * Drives the Scratch tab of MainActivity and the list-based scratch screens under Robolectric
 * against the Backend test server. Each test logs in with its own token, so the play counts and
 * gold on the server stay separate from other tests. Most tests go through openTab or scratched,
 * which build MainActivity, select item_tab5 and wait with Backend.await until data has loaded.
 * scratchAll then sends touches that clear the ScratchCard cover. Results are checked both on
 * screen and by asking the server directly with Backend.call on card/index and card/detail.
 * Dialogs are found by fragment tag, such as "0" for the reward dialog and "6" for the exit
 * dialog.
 */
package com.velrevik.jiufang.scratch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.Videos;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.ExitDialog;
import com.velrevik.jiufang.ui.dialogfragment.ScraDialogFragment;
import com.velrevik.jiufang.ui.mine.LoginActivity;
import com.velrevik.jiufang.ui.scratch.ScraRankActivity;
import com.velrevik.jiufang.ui.scratch.ScratchDetailActivity;
import com.velrevik.jiufang.ui.scratch.ScratchDetailFragment;
import com.velrevik.jiufang.ui.scratch.ScratchFragment;
import com.velrevik.jiufang.widget.ScratchCard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The Scratch tab (ScratchDetailFragment) and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {

    /**
     * Holds the activity built by the last openTab or scratched call, or by the test itself; later
     * lookups of dialogs and started activities read it.
     */
    private AppCompatActivity host;

    /**
     * Runs once before any test in the class, because login and call need the server running.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    /** Logs in as token, starts the app and picks the Scratch tab (item_tab5). */
    private View openTab(String token) {
        // Logging in before the activity is built means MainActivity's first requests already
        // carry this token.
        Backend.login(RuntimeEnvironment.getApplication(), token);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.item_tab5);
        // Idling the main looper runs the tab switch's fragment transaction, so findFragmentById
        // sees the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = host.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertTrue(tab instanceof ScratchDetailFragment);
        View root = tab.getView();
        // A non-empty play count shows that the server's answer has been bound, so callers get a
        // fully loaded tab.
        Backend.await(() -> ((TextView) root.findViewById(R.id.tv_scra_times)).getText().length() > 0);
        return root;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first entry in card/index's list whose "type" is "card". If there is none, it
     * throws AssertionError so the test fails with a clear message.
     */
    private static JsonObject card(String token) {
        JsonObject data = JsonParser.parseString(Backend.call("card/index", token)).getAsJsonObject().getAsJsonObject("data");
        for (com.google.gson.JsonElement e : data.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("type").getAsString().equals("card")) return e.getAsJsonObject();
        }
        throw new AssertionError("no card entry");
    }

    /**
     * Sends one stroke as DOWN, a MOVE to the midpoint, a MOVE to the end and UP, 10 ms apart. The
     * events go straight to v, so the coordinates are in v's own space.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Scratches three strokes across the whole cover. */
    private static void scratchAll(View v) {
        // Draws horizontal strokes from x=0 to x=w at a quarter, half and three quarters of the
        // height; for h=400 that gives y=100, 200 and 300. Moving from (w, y) back to (0, next y)
        // also traces a diagonal across the cover.
        float w = v.getWidth(), h = v.getHeight();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, h / 4, 0));
        for (int i = 1; i <= 3; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 0, h * i / 4, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, w, h * i / 4, 0));
        }
        // The UP at the last point ends the gesture, which is when the cover is expected to react.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, w, h * 3 / 4, 0));
    }

    @Test
    public void tabShowsCardAndPlaysLeft() {
        View root = openTab("scra-show");
        // A fresh token starts with 20 plays, and only this test uses "scra-show".
        assertEquals("20", text(root, R.id.tv_scra_times));
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_scra_1).getVisibility());
        ImageView first = root.findViewById(R.id.iv_scra_01);
        Backend.await(() -> first.getDrawable() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.scratchCard).getVisibility());
        // the card the tab plays pays six of a kind what its label promises
        assertEquals("+800", text(root, R.id.tv_scra_reward_6));
        JsonObject deal;
        // Each card/detail call returns a new deal, so this repeats the call until one has "same"
        // of at least 6. It then checks that this deal pays the 800 shown on the label.
        do {
            deal = JsonParser.parseString(Backend.call("card/detail", "scra-show", "type", "card", "group_id", "1"))
                    .getAsJsonObject().getAsJsonObject("data");
        } while (deal.get("same").getAsInt() < 6);
        assertEquals(800, deal.get("gold").getAsInt());
    }

    @Test
    public void scratchingPastThresholdOpensRewardAndCountsPlay() {
        View root = openTab("scra-scratch");
        ScratchCard cover = root.findViewById(R.id.scratchCard);
        int w = cover.getWidth(), h = cover.getHeight();
        assertTrue(w > 0 && h > 0);
        // a short stroke clears far less than 30%: the cover stays
        drag(cover, 10, 10, 30, 10);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // Three full-width strokes clear past the threshold, so the cover is hidden by the time
        // dispatch returns.
        scratchAll(cover);
        assertEquals(View.GONE, cover.getVisibility());
        // Advancing the looper clock one second lets the delayed result step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // finish turning 1 shows that the play has reached the server.
        Backend.await(() -> card("scra-scratch").get("finish").getAsInt() == 1);
        ScraDialogFragment dialog = (ScraDialogFragment) host.getSupportFragmentManager().findFragmentByTag("0");
        // The dialog must show the server's gold with a plus sign; for example, gold 50 gives
        // "+50".
        int gold = JsonParser.parseString(Backend.call("card/index", "scra-scratch")).getAsJsonObject()
                .getAsJsonObject("data").get("gold").getAsInt();
        assertEquals("+" + gold, text(dialog.getView(), R.id.tv_dialog_coin));

        // The double button closes the round. The count drops from 20 to 19 and the cover returns
        // for the next play.
        dialog.getView().findViewById(R.id.tv_dialog_double).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("19", text(root, R.id.tv_scra_times));
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void noPlaysLeftShowsCountdown() {
        // Twenty reports with is_double 0 use up the 20 plays a fresh token starts with, before
        // the tab ever loads.
        for (int i = 0; i < 20; i++) Backend.call("card/report", "scra-empty", "type", "card", "gold", "10", "is_double", "0");
        View root = openTab("scra-empty");
        assertEquals("0", text(root, R.id.tv_scra_times));
        // With no plays left, the card area (view_scra_1) is hidden and view_scra_2 takes its
        // place.
        assertEquals(View.GONE, root.findViewById(R.id.view_scra_1).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_scra_2).getVisibility());
        // One second lets the refresh text tick at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the fixed prefix is checked, because the remaining time in the text changes.
        assertTrue(text(root, R.id.tv_detail_refresh).startsWith("下一轮刷新倒计时"));
    }

    @Test
    public void rulesDialogOpensAndCloses() {
        View root = openTab("scra-rules");
        // The rules open as a plain Dialog rather than a fragment, so ShadowDialog's latest dialog
        // is the one to check.
        root.findViewById(R.id.tv_scra_rules).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void rankOpensRankWhenLoggedInElseLogin() {
        View root = openTab("scra-rank");
        // isLogin is a static flag read at click time, so flipping it between clicks changes the
        // target. Each getNextStartedActivity call takes the next start from the queue.
        BaseApplication.isLogin = false;
        root.findViewById(R.id.iv_scra_rank).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        BaseApplication.isLogin = true;
        root.findViewById(R.id.iv_scra_rank).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ScraRankActivity.class.getName(), intent.getComponent().getClassName());

        // Reporting 37 gold before the rank screen loads makes "37" this token's expected total.
        Backend.call("card/report", "scra-rank", "type", "card", "gold", "37", "is_double", "0");
        // The rank screen is built from the captured intent, so it gets the extras the tab passed.
        ScraRankActivity rank = Robolectric.buildActivity(ScraRankActivity.class, intent).setup().get();
        RecyclerView list = rank.findViewById(R.id.recyclerview);
        Backend.await(() -> ((TextView) rank.findViewById(R.id.tv_scrarank_gold)).getText().length() > 0);
        assertEquals("37", ((TextView) rank.findViewById(R.id.tv_scrarank_gold)).getText().toString());
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void backOpensExitDialog() {
        View root = openTab("scra-back");
        // true means the activity consumed BACK instead of finishing; the exit dialog is then
        // committed under tag "6".
        assertTrue(host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment exit = host.getSupportFragmentManager().findFragmentByTag("6");
        assertNotNull(exit);
        assertTrue(exit instanceof ExitDialog);
    }

    /** The other version's list screen: a card opens ScratchDetailActivity, whose reward is reported. */
    public static class ListHost extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that AppCompat finds an AppCompat theme
            // when it installs its decor.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment synchronously, so its recyclerview exists as soon as
            // setup() returns.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ScratchFragment.newInstance(), "list").commitNow();
        }
    }

    @Test
    public void listCardOpensDetailWhoseRewardIsReported() {
        Backend.login(RuntimeEnvironment.getApplication(), "scra-list");
        AppCompatActivity list = Robolectric.buildActivity(ListHost.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // More than one child means the list has bound rows from the server.
        Backend.await(() -> rv.getChildCount() > 1);
        View card = null;
        // Picks rows whose view_item_limit badge is GONE; if several match, the last one wins.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i).findViewById(R.id.view_item_limit);
            if (row != null && row.getVisibility() == View.GONE) card = rv.getChildAt(i);
        }
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ScratchDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("card", intent.getStringExtra("type"));

        AppCompatActivity detail = Robolectric.buildActivity(ScratchDetailActivity.class, intent).setup().get();
        ImageView first = detail.findViewById(R.id.iv_scra_01);
        Backend.await(() -> first.getDrawable() != null);
        ScratchCard cover = detail.findViewById(R.id.scratchCard);
        scratchAll(cover);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // In this screen the reward dialog under "0" is a DefaultDialogFragment, not
        // ScraDialogFragment.
        Backend.await(() -> detail.getSupportFragmentManager().findFragmentByTag("0") != null);
        DefaultDialogFragment dialog = (DefaultDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("0");
        // Waits until the report has raised the server's gold before reading it for comparison.
        Backend.await(() -> JsonParser.parseString(Backend.call("card/index", "scra-list")).getAsJsonObject()
                .getAsJsonObject("data").get("gold").getAsInt() > 0);
        int gold = JsonParser.parseString(Backend.call("card/index", "scra-list")).getAsJsonObject()
                .getAsJsonObject("data").get("gold").getAsInt();
        assertEquals("+" + gold, text(dialog.getView(), R.id.tv_dialog_coin));
        dialog.getView().findViewById(R.id.tv_dialog_double).performClick();
        // The double button on this screen finishes ScratchDetailActivity.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void listGetsThePlaysLeftWhenItsGroupsArriveFirst() throws Exception {
        // Two xl_card plays are reported before login, and the limited row's label later reflects
        // them.
        for (int i = 0; i < 2; i++) Backend.call("card/report", "scra-order", "type", "xl_card", "gold", "10", "is_double", "0");
        Backend.login(RuntimeEnvironment.getApplication(), "scra-order");
        // a network on which card/index answers after card/group
        CountDownLatch groups = new CountDownLatch(1);
        // Replaces OkGo's private okHttpClient through reflection with a copy that has an extra
        // interceptor. The finally block puts the original back so later tests get normal
        // ordering.
        Field client = OkGo.class.getDeclaredField("okHttpClient");
        client.setAccessible(true);
        OkHttpClient plain = OkGo.getInstance().getOkHttpClient();
        client.set(OkGo.getInstance(), plain.newBuilder().addInterceptor(chain -> {
            // The interceptor runs on OkHttp's threads, so blocking here delays only that request.
            boolean index = chain.request().url().encodedPath().endsWith("card/index");
            try {
                // A card/index request waits until a card/group response has arrived, or up to 30
                // s, and then 300 ms more. If the latch times out, await returns false and there
                // is no sleep.
                if (index && groups.await(30, TimeUnit.SECONDS)) Thread.sleep(300);
            } catch (InterruptedException e) {
                // Interceptors may only throw IOException, so the interrupt is wrapped in one.
                throw new IOException(e);
            }
            okhttp3.Response r = chain.proceed(chain.request());
            // The latch is counted down after proceed, so card/index is released only once
            // card/group's response is in.
            if (chain.request().url().encodedPath().endsWith("card/group")) groups.countDown();
            return r;
        }).build());
        try {
            AppCompatActivity list = Robolectric.buildActivity(ListHost.class).setup().get();
            RecyclerView rv = list.findViewById(R.id.recyclerview);
            // Waits for both the list rows and a play count of "20", which means the index answer
            // has been bound after the groups.
            Backend.await(() -> rv.getChildCount() > 1 && text(list.getWindow().getDecorView(), R.id.tv_scra_times).equals("20"));
            // Idling runs any rebind posted when the late index data arrived.
            shadowOf(Looper.getMainLooper()).idle();
            View limited = null;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i).findViewById(R.id.view_item_limit);
                if (row != null && row.getVisibility() == View.VISIBLE) limited = rv.getChildAt(i);
            }
            // The limited row must show the play counts even though its group data was bound
            // before the index data.
            assertEquals("限量卡 (3/5)", text(limited, R.id.tv_item_limit));
        } finally {
            client.set(OkGo.getInstance(), plain);
        }
    }

    @Test
    public void aResultDueWhileTheAppIsAwayOpensOnItsReturn() {
        Backend.login(RuntimeEnvironment.getApplication(), "scra-away");
        // The controller is kept so the test can drive pause, stop and resume itself.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        host = app.get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.item_tab5);
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        Backend.await(() -> text(root, R.id.tv_scra_times).length() > 0);
        // home within the second between the scratch and its result
        scratchAll(root.findViewById(R.id.scratchCard));
        // The app goes to the background within the second between the scratch and its result, so
        // the result falls due while the activity is stopped.
        app.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The due result must not open its dialog while the activity is stopped.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("0"));
        // Once the activity is back in the foreground, the pending result opens the reward dialog.
        app.start().resume();
        Backend.await(() -> host.getSupportFragmentManager().findFragmentByTag("0") instanceof ScraDialogFragment);
    }

    /** The Scratch tab with its card scratched and the reward dialog ("0") on screen; the host stays in its controller. */
    private ActivityController<MainActivity> scratched(String token) {
        Backend.login(RuntimeEnvironment.getApplication(), token);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        host = c.get();
        ((BottomNavigationView) host.findViewById(R.id.bottom_view)).setSelectedItemId(R.id.item_tab5);
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getView();
        ImageView first = root.findViewById(R.id.iv_scra_01);
        // Waiting for the first symbol image makes sure the card content is loaded before
        // scratching.
        Backend.await(() -> first.getDrawable() != null);
        scratchAll(root.findViewById(R.id.scratchCard));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits for both the dialog and its view, because callers click inside it.
        Backend.await(() -> host.getSupportFragmentManager().findFragmentByTag("0") instanceof ScraDialogFragment
                && host.getSupportFragmentManager().findFragmentByTag("0").getView() != null);
        return c;
    }

    @Test
    public void theScratchDoubleOpensOnlyAfterAVerifiedVideo() {
        // ABTest is static, so it is set back to true in finally for the tests that follow.
        BaseApplication.ABTest = false;
        try {
            ActivityController<MainActivity> c = scratched("scra-double");
            Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("0");
            // the user closes the video at once, then comes back to the app
            Videos.closedAtOnce(dialog);
            dialog.getView().findViewById(R.id.tv_dialog_double).performClick();
            Backend.await(() -> card("scra-double").get("finish").getAsInt() == 1);
            // A full trip to the background and back, as after leaving for a video.
            c.pause().stop().restart().start().resume();
            Backend.await(() -> true);
            // No dialog under "1" appears, the reward dialog stays added and finish stays 1, so
            // the closed video led to nothing further.
            assertNull(host.getSupportFragmentManager().findFragmentByTag("1"));
            assertTrue(dialog.isAdded());
            assertEquals(1, card("scra-double").get("finish").getAsInt());
        } finally {
            BaseApplication.ABTest = true;
        }
    }

    @Test
    public void theRewardDialogOnScreenWhenTheSystemRecreatesTheTabClosesInsteadOfCrashing() {
        ActivityController<MainActivity> c = scratched("scra-recreate");
        // The play count is recorded before recreation so the test can show that recreating
        // reports nothing more.
        int plays = card("scra-recreate").get("finish").getAsInt();
        // a rotation: the system brings the dialog back through its no-argument constructor
        c.recreate();
        host = c.get();
        Backend.await(() -> true);
        // After recreation the restored reward dialog is gone, while the Scratch tab is rebuilt in
        // fragment_main.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("0"));
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragment_main) instanceof ScratchDetailFragment);
        assertEquals(plays, card("scra-recreate").get("finish").getAsInt());
    }
}
