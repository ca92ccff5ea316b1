/*
 * Exercises the lottery wheel screen. Each spin lowers the remaining count and ends in a
 * DefaultDialogFragment prize that is closed as a user would close it. The first gift unlocks once
 * five spins have been used in all. Back asks through LotteryBackDialog before leaving for
 * MainActivity. wheel() seeds the used-spin count and the first-gift flag in the "user"
 * preferences before the activity is built, and the frame-stepping await and the dialog helpers
 * are borrowed from EggTest.
 */
package com.velrevik.jiufang.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment;
import com.velrevik.jiufang.ui.dialogfragment.LotteryBackDialog;
import com.velrevik.jiufang.ui.earn.LotteryActivity;
import com.velrevik.jiufang.util.ShareManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The lottery wheel: spins, prize dialog, cumulative gifts and leaving. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    public void pauseFrames() {
        // the shaking views repeat forever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /** The wheel on screen with `used` spins already taken today. */
    static LotteryActivity wheel(String token, int used) {
        Backend.login(RuntimeEnvironment.getApplication(), token);
        ShareManager sp = new ShareManager(RuntimeEnvironment.getApplication(), "user");
        // The stored count is what the screen starts from; setting jiangli1 to 0 means the first
        // gift has not been taken yet.
        sp.setShare("lottery", "" + used);
        sp.setShare("jiangli1", "0");
        return Robolectric.buildActivity(LotteryActivity.class).setup().get();
    }

    static String times(LotteryActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_times)).getText().toString();
    }

    /** Spins once, waits for the wheel to stop and closes the prize dialog as the user does. */
    static void spin(LotteryActivity activity) {
        activity.findViewById(R.id.iv_go).performClick();
        // 3000 ms of clock lets the wheel stop turning before the prize dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        EggTest.await(() -> prize(activity) != null);
        DialogFragment prize = prize(activity);
        assertTrue(prize instanceof DefaultDialogFragment);
        // Prize dialogs come in two layouts, one with tv_dialog_double and one with only
        // iv_dialog_lingqu, and whichever exists is clicked.
        View ok = prize.getView().findViewById(R.id.tv_dialog_double);
        (ok != null ? ok : prize.getView().findViewById(R.id.iv_dialog_lingqu)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogFragment prize(LotteryActivity activity) {
        // Looks under tag 0 and then tag 1 and returns the first dialog that already has a view; a
        // fragment with no view yet is skipped, and null means neither tag is showing.
        activity.getSupportFragmentManager().executePendingTransactions();
        for (String tag : new String[]{"0", "1"}) {
            DialogFragment d = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (d != null && d.getView() != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void spinCountsDownShowsThePrizeAndTheFifthSpinUnlocksTheFirstGift() {
        LotteryActivity activity = wheel("lottery-spin", 3);
        // With 3 spins used the text reports 97 left, so the screen counts against 100 a day.
        assertEquals("还有97次抽奖机会", times(activity));
        activity.findViewById(R.id.view_auto).performClick();   // auto spin off
        activity.findViewById(R.id.iv_liwu1).performClick();     // 3 spins: still locked
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prize(activity));

        // Each spin lowers the count by one, and after the fourth spin in all no gift dialog is
        // left open by itself.
        spin(activity);
        assertEquals("还有96次抽奖机会", times(activity));
        assertNull(prize(activity));
        spin(activity);
        assertEquals("还有95次抽奖机会", times(activity));

        // After the fifth spin, tapping the gift opens a dialog worth +20 to +29 and records
        // jiangli1 as 1.
        activity.findViewById(R.id.iv_liwu1).performClick();
        DialogFragment gift = EggTest.dialog(activity, "0");
        String coin = EggTest.text(gift, R.id.tv_dialog_coin);
        assertTrue(coin, coin.matches("\\+2[0-9]"));
        assertEquals("1", new ShareManager(activity, "user").getShare("jiangli1"));
    }

    @Test
    public void backAsksBeforeLeavingAndLeavingGoesToTheEggGame() {
        LotteryActivity activity = wheel("lottery-back", 0);
        // Both the down and the up event are sent; back opens LotteryBackDialog under tag 6
        // instead of finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        DialogFragment ask = EggTest.dialog(activity, "6");
        assertTrue(ask instanceof LotteryBackDialog);
        assertFalse(activity.isFinishing());

        ask.getView().findViewById(R.id.tv_lottery_back_stay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        // The on-screen back button opens the same dialog, and leave starts MainActivity with egg
        // set to lottery_back and finishes the wheel.
        activity.findViewById(R.id.iv_back).performClick();
        EggTest.dialog(activity, "6").getView().findViewById(R.id.tv_lottery_back_leave).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("lottery_back", main.getStringExtra("egg"));
        assertTrue(activity.isFinishing());
    }
}
