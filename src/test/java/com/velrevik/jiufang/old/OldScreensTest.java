/*
 * Covers screens that the app keeps but no navigation reaches: the lottery wheel, a category
 * ranking, a Mine tab hosted through OldMineHost, the new-user reward screen and a scratch card.
 * Each test starts its screen directly, and most log in under their own token to the backend,
 * which is started once for the class. Asserts read the user ShareManager preferences,
 * BaseApplication fields and backend replies. Timing is driven by hand: the main looper is idled
 * or advanced, the Choreographer is paused so the wheel stands still, and SystemClock is set so a
 * day count can be checked.
 */
package com.velrevik.jiufang.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.database.table.Entry;
import com.velrevik.jiufang.note.NoteTest;
import com.velrevik.jiufang.ui.LotteryActivity;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.MoneyDetailActivity;
import com.velrevik.jiufang.ui.NewUserRewardActivity;
import com.velrevik.jiufang.ui.RankActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.fragment.MineFragment;
import com.velrevik.jiufang.ui.mine.TeActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screens of the older version that stay in the app with no route: each one's own job. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void oldWheelCountsTheSpinAndReportsThePrize() {
        Backend.login(RuntimeEnvironment.getApplication(), "old-wheel");
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        // lottery holds the spins already used; with 10 used, the label shows 90 left, so the
        // limit is 100.
        sp.setShare("lottery", "10");
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView times = activity.findViewById(R.id.tv_times);
        assertEquals("剩余次数: 90次", times.getText().toString());

        activity.findViewById(R.id.iv_go).performClick();
        // One spin raises the stored count to 11 and lowers the label to 89 straight away, before
        // the wheel stops.
        assertEquals("剩余次数: 89次", times.getText().toString());
        assertEquals("11", sp.getShare("lottery"));
        // Three seconds of looper time let the spin finish; the test then waits until the
        // backend's activity reply shows the turntable task as finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Backend.await(() -> Backend.call("activity", "old-wheel").contains("\"type\":\"turntable\",\"finish\":1,"));

        activity.findViewById(R.id.iv_back).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oldWheelGiftClosesWithoutSpinningAlsoUnderARunningSpinsPrize() {
        BaseApplication.ABTest = true;
        Backend.login(RuntimeEnvironment.getApplication(), "old-gift");
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        sp.setShare("lottery", "10");
        sp.setShare("jiangli1", "0");
        ShadowChoreographer.setPaused(true);                       // the wheel turns only as the clock moves
        LotteryActivity activity = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        TextView times = activity.findViewById(R.id.tv_times);
        activity.findViewById(R.id.iv_go).performClick();         // auto spin is on
        activity.findViewById(R.id.iv_liwu1).performClick();      // the gift opens while the wheel turns
        // Three seconds pass while the first spin's prize comes due and the gift dialog is still
        // open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        List<DialogFragment> open = dialogs(activity);
        assertEquals(2, open.size());                              // the prize over the gift

        press(open.get(1));                                        // the prize: the next spin starts
        assertEquals("剩余次数: 88次", times.getText().toString());
        press(open.get(0));                                        // the gift: it closes, nothing spins
        assertEquals("剩余次数: 88次", times.getText().toString());
        // Two spins in all, 10 to 12: the first one, and the one the prize's button started;
        // closing the gift added none.
        assertEquals("12", sp.getShare("lottery"));
        assertTrue(dialogs(activity).isEmpty());
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Runs pending transactions first, so dialogs shown just now are in the list, then keeps the
     * DefaultDialogFragment instances in the manager's order.
     */
    private static List<DialogFragment> dialogs(LotteryActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        List<DialogFragment> open = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DefaultDialogFragment) open.add((DialogFragment) f);
        }
        return open;
    }

    /**
     * Clicks tv_dialog_double when the dialog has one, and iv_dialog_lingqu otherwise, because the
     * gift and prize layouts differ; idling then applies the click's effects.
     */
    private static void press(DialogFragment d) {
        View ok = d.getView().findViewById(R.id.tv_dialog_double);
        (ok != null ? ok : d.getView().findViewById(R.id.iv_dialog_lingqu)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oldRankOrdersCategoriesLessThanOneApart() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        app.getDbManager().addEntry(new Entry(0, "工资", 10.2f, "", now, "note"));
        app.getDbManager().addEntry(new Entry(0, "奖金", 10.5f, "", now, "note"));
        app.getDbManager().addEntry(new Entry(1, "餐饮", 3.2f, "", now, "note"));
        app.getDbManager().addEntry(new Entry(1, "蛋糕", 3.6f, "", now, "note"));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<RankActivity> c = Robolectric.buildActivity(RankActivity.class).setup();
        assertEquals("奖金 工资", rows(c.get()));
        c.get().findViewById(R.id.tv_cost).performClick();
        assertEquals("蛋糕 餐饮", rows(c.get()));
        // This class has no tearDown, so the test destroys its own activity and unregisters the
        // application from the EventBus itself.
        c.pause().stop().destroy();
        EventBus.getDefault().unregister(app);
    }

    /**
     * Lays the list out so each row binds, then joins the category names in adapter order with
     * single spaces.
     */
    private static String rows(RankActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_entry_add);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.append(i == 0 ? "" : " ").append(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_category)).getText());
        }
        return names.toString();
    }

    /** Plain host for the older Mine tab, which nothing routes to. */
    public static class OldMineHost extends NoteTest.NoteHost {
        /**
         * Only the hosted fragment differs; the container and commitNow come from NoteHost.
         */
        @Override
        protected Fragment fragment() {
            return MineFragment.newInstance();
        }
    }

    /** The tab's own clock (its package instrumented) stands three days and an hour after sign-up. */
    @Test
    @Config(instrumentedPackages = "com.velrevik.jiufang.ui.fragment")
    public void oldMineTabShowsTheUserAndItsDetailOpensTheMoneyDetail() {
        Backend.login(RuntimeEnvironment.getApplication(), "old-mine");
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        // watch_video 3 should appear as 3 of 10 in the video task line.
        sp.setShare("watch_video", "3");
        sp.setShare("lottery", "0");
        BaseApplication.isLogin = true;
        // createtime is in seconds. The clock is set to createtime plus 262800 seconds (3 × 86400
        // + 3600), times 1000 for milliseconds, and the tab should then report day 3.
        long created = new Gson().fromJson(Backend.call("user/index", "old-mine"), JsonObject.class)
                .getAsJsonObject("data").getAsJsonObject("userinfo").get("createtime").getAsLong();
        SystemClock.setCurrentTimeMillis((created + 3 * 86400 + 3600) * 1000);
        OldMineHost a = Robolectric.buildActivity(OldMineHost.class).setup().get();
        TextView name = a.findViewById(R.id.tv_mine_name);
        Backend.await(() -> name.getText().length() > 0);
        // The user is fetched again so that the name and the money are compared against the
        // backend's own values.
        JsonObject user = new Gson().fromJson(Backend.call("user/index", "old-mine"), JsonObject.class)
                .getAsJsonObject("data").getAsJsonObject("userinfo");
        assertEquals(user.get("nickname").getAsString(), name.getText().toString());
        assertEquals(user.get("money").getAsString(), ((TextView) a.findViewById(R.id.tv_mine_account)).getText().toString());
        assertEquals("观看激励视频次数(3/10)", ((TextView) a.findViewById(R.id.tv_mine_dojob1)).getText().toString());
        assertEquals("今天是你记账的第3天", ((TextView) a.findViewById(R.id.tv_mine_note_tip)).getText().toString());

        a.findViewById(R.id.tv_mine_detail).performClick();
        // The detail button opens MoneyDetailActivity.
        assertEquals(MoneyDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks a view in the most recent AlertDialog, then waits once for the backend.
     */
    private static void tap(int id) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).findViewById(id).performClick();
        Backend.await(() -> true);
    }

    /** The 20元 button withdraws 20 from 25.5, and from exactly 20; back from the video the result shows once. */
    @Test
    public void oldMineWithdrawsTheButtonsAmountAndShowsTheResultOnce() {
        Backend.login(RuntimeEnvironment.getApplication(), "old-draw");
        // 255000 gold is 25.5 yuan at 10000 gold per yuan: it is first awarded, then converted to
        // money.
        Backend.call("idiom/idiom", "old-draw", "gold", "255000");
        Backend.call("user/gold2money", "old-draw", "gold", "255000");
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        sp.setShare("watch_video", "0");
        sp.setShare("lottery", "0");
        // A stored mobile lets the withdrawal go straight to the confirm dialogs.
        sp.setShare("mobile", "13900003333");
        sp.setShare("tixian1", "0");
        BaseApplication.isLogin = true;
        // BaseApplication.money is set to match the backend balance the tab will show.
        BaseApplication.money = "25.5";
        ActivityController<OldMineHost> c = Robolectric.buildActivity(OldMineHost.class).setup();
        OldMineHost a = c.get();
        TextView account = a.findViewById(R.id.tv_mine_account);
        Backend.await(() -> "25.5".equals(account.getText().toString()));

        a.findViewById(R.id.tv_mine_transfer2).performClick();
        tap(R.id.tv_ok);
        tap(R.id.dialog_tixian_go);
        // Taking 20 from 25.5 leaves 5.5, which must show in BaseApplication, on the account label
        // and in the money preference.
        Backend.await(() -> !"25.5".equals(BaseApplication.money));
        assertEquals("5.5", BaseApplication.money);
        assertEquals("5.5", account.getText().toString());
        assertEquals("5.5", sp.getShare("money"));

        FragmentManager fm = a.getSupportFragmentManager();
        // The first stop and restart after a withdrawal brings up the tag 8 dialog; once it is
        // dismissed, a second cycle must leave tag 8 empty.
        c.pause().stop().restart().start().resume();
        Backend.await(() -> fm.findFragmentByTag("8") != null);
        ((DialogFragment) fm.findFragmentByTag("8")).dismiss();
        Backend.await(() -> fm.findFragmentByTag("8") == null);
        c.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentByTag("8"));

        // A balance of exactly 20 withdraws 20, not the insufficient-balance dialog.
        Backend.call("idiom/idiom", "old-draw", "gold", "145000");
        Backend.call("user/gold2money", "old-draw", "gold", "145000");
        BaseApplication.money = "20.0";
        a.findViewById(R.id.tv_mine_transfer2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tag 8 stays empty after the tap, and the flow goes on to the confirm AlertDialog.
        assertNull(fm.findFragmentByTag("8"));
        tap(R.id.tv_ok);
        tap(R.id.dialog_tixian_go);
        Backend.await(() -> !"20.0".equals(BaseApplication.money));
        // 20.0 minus 20 leaves 0.0.
        assertEquals("0.0", BaseApplication.money);
    }

    @Test
    public void newUserRewardGoesOnToTheApp() {
        // No login is needed: the go-earn button only starts MainActivity and finishes the reward
        // screen.
        NewUserRewardActivity activity = Robolectric.buildActivity(NewUserRewardActivity.class).setup().get();
        activity.findViewById(R.id.tv_go_earn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                        // the cover's pixels are really drawn
    public void scratchingTheDemoCardTakesItAwayOnceEnoughIsScratched() {
        // visible() attaches the window so the card can draw; the card is laid out by hand at 400
        // by 200 pixels.
        TeActivity activity = Robolectric.buildActivity(TeActivity.class).setup().visible().get();
        View card = activity.findViewById(R.id.scratchCard);
        card.layout(0, 0, 400, 200);
        long t = SystemClock.uptimeMillis();
        // A single horizontal stroke of 100 pixels at y 100.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 110, 100, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 110, 100, 0));
        assertEquals(View.VISIBLE, card.getVisibility());          // a short stroke clears far less than 30%

        // A zigzag starting from (0,20): each loop pass runs across to one edge at y, then down
        // 40, with the edge alternating, for y = 20, 60, 100, 140 and 180, which sweeps the card
        // from top to bottom.
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 0, 20, 0));
        for (int y = 20, i = 0; y <= 180; y += 40, i++) {
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 + i, MotionEvent.ACTION_MOVE, i % 2 == 0 ? 400 : 0, y, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(t, t + 40 + i, MotionEvent.ACTION_MOVE, i % 2 == 0 ? 400 : 0, y + 40, 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 0, 200, 0));
        // Once enough of the cover is cleared, the card hides itself and shows the Content Visible
        // toast.
        assertEquals(View.GONE, card.getVisibility());
        assertEquals("Content Visible", ShadowToast.getTextOfLatestToast());
    }
}
