/*
 * Drives the golden egg screens on Robolectric: the card list built from the backend's egg counts,
 * a card opening the smash screen, the reward dialog and its report, the golden egg that
 * BaseApplication's static switches bring in, and lifecycle cases such as pause, stop and
 * recreation. Shared helpers sign in, wait while stepping a paused Choreographer, lay out the list
 * by hand to reach a card, find dialogs by fragment tag and read the server's egg entry. The
 * static flags isEggVideo, isGoldEgg and ABTest are set before a screen is built; tests that turn
 * ABTest off put it back in finally, because a static outlives the test.
 */
package com.velrevik.jiufang.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrevik.jiufang.Backend;
import com.velrevik.jiufang.BaseApplication;
import com.velrevik.jiufang.R;
import com.velrevik.jiufang.Videos;
import com.velrevik.jiufang.ui.MainActivity;
import com.velrevik.jiufang.ui.dialogfragment.DefaultDialogFragment2;
import com.velrevik.jiufang.ui.dialogfragment.EggTestDialog;
import com.velrevik.jiufang.ui.earn.EggActivity;
import com.velrevik.jiufang.ui.earn.EggDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Golden eggs: the card list, smashing an egg, the golden egg and the egg rank. */
@RunWith(RobolectricTestRunner.class)
public class EggTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    public void pauseFrames() {
        // the shaking views repeat forever: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
    }

    /** Backend.await with frames: the paused Choreographer draws, and lifts its layout barrier, only as the clock moves. */
    static void await(BooleanSupplier cond) {
        // Each poll first advances the main looper by one 16 ms frame, so work that only runs as
        // time passes can make the condition true between checks.
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return cond.getAsBoolean();
        });
    }

    /** The egg game on screen. */
    static EggActivity eggScreen(String token) {
        // The login comes before the activity is built because the screen asks the backend as it
        // is created; the tests pass distinct tokens, which keeps each test's egg counts apart on
        // the server.
        Backend.login(RuntimeEnvironment.getApplication(), token);
        EggActivity activity = Robolectric.buildActivity(EggActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Returns only once the adapter holds at least one card, so callers can click straight
        // away.
        await(() -> cards(list) > 0);
        return activity;
    }

    static int cards(RecyclerView list) {
        // An adapter that has not been set yet counts as zero cards instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static View firstCard(RecyclerView list) {
        // RecyclerView creates no child views until it is measured and laid out, so this is done
        // by hand at 1080 by 1920 before walking the children; the first child that holds item_num
        // is the card, and any child without it is skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.item_num) != null) {
                return child;
            }
        }
        throw new AssertionError("no card on screen");
    }

    static int eggFinish(String token) {
        // Reads egg/index for the token and returns finish from the first list entry whose type is
        // egg; the tests wait on this server count, which rises by one for each egg reward that is
        // reported.
        JsonObject data = JsonParser.parseString(Backend.call("egg/index", token)).getAsJsonObject().getAsJsonObject("data");
        for (JsonElement e : data.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("type").getAsString().equals("egg")) {
                return e.getAsJsonObject().get("finish").getAsInt();
            }
        }
        throw new AssertionError("no egg entry");
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // the dialogs are committed asynchronously: run the pending commits while waiting
        await(() -> {
            // Running the pending transactions lets findFragmentByTag see a dialog whose commit is
            // still queued.
            activity.getSupportFragmentManager().executePendingTransactions();
            return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        // One more idle after the dialog is found lets it create its view, which text() and the
        // click steps read through getView().
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    static EggDetailActivity smash(Activity from) {
        // Takes the intent that the card click started, checks that it targets EggDetailActivity
        // and builds that screen from it, then taps iv_egg2 and advances the clock 1800 ms so the
        // crack plays and the reward dialog is posted.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(EggDetailActivity.class.getName(), next.getComponent().getClassName());
        EggDetailActivity detail = Robolectric.buildActivity(EggDetailActivity.class, next).setup().get();
        detail.findViewById(R.id.iv_egg2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        return detail;
    }

    @Test
    public void eggScreenListsTheCardsOfTheServerCounts() {
        EggActivity activity = eggScreen("egg-list");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // tv_times must match the egg entry's total from egg/index, compared as text.
        assertEquals("" + eggTotal("egg-list"), ((TextView) activity.findViewById(R.id.tv_times)).getText().toString());
        // 1 fixed + 4 + normal task card + limited card + 10
        assertEquals(17, cards(list));

        // Back from the egg screen starts MainActivity with the extra egg set to egg_back.
        activity.onBackPressed();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("egg_back", main.getStringExtra("egg"));
    }

    @Test
    public void cardOpensTheSmashScreenAndTheSmashIsReportedWithItsGold() {
        BaseApplication.isEggVideo = 1;
        BaseApplication.isGoldEgg = 1;
        EggActivity activity = eggScreen("egg-smash");
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int before = cards(list);
        // The click removes the card from the list and lowers tv_times by one, both before the
        // smash screen is built.
        firstCard(list).performClick();
        assertEquals(before - 1, cards(list));
        assertEquals("" + (eggTotal("egg-smash") - 1), ((TextView) activity.findViewById(R.id.tv_times)).getText().toString());

        EggDetailActivity detail = smash(activity);
        DialogFragment reward = dialog(detail, "0");
        String coin = text(reward, R.id.tv_dialog_coin);
        // The normal reward must show +5 to +19; the golden egg in the next test shows +20 to +39.
        assertTrue(coin, coin.matches("\\+([5-9]|1[0-9])"));
        // The report is asynchronous, so the test waits for the server's finish count to reach 1
        // instead of asserting it at once.
        await(() -> eggFinish("egg-smash") == 1);

        // The double button on this dialog closes the smash screen.
        reward.getView().findViewById(R.id.tv_dialog_double).performClick();
        assertTrue(detail.isFinishing());
    }

    static int eggTotal(String token) {
        JsonObject data = JsonParser.parseString(Backend.call("egg/index", token)).getAsJsonObject().getAsJsonObject("data");
        for (JsonElement e : data.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("type").getAsString().equals("egg")) {
                return e.getAsJsonObject().get("total").getAsInt();
            }
        }
        throw new AssertionError("no egg entry");
    }

    @Test
    public void everyThirdSmashShowsTheGoldenEggThenTheNormalReward() {
        BaseApplication.ABTest = false;
        try {
            BaseApplication.isEggVideo = 2;
            // With isEggVideo at 2 and isGoldEgg at 3, this first smash must bring up
            // EggTestDialog, the golden egg, as asserted just below.
            BaseApplication.isGoldEgg = 3;
            EggActivity activity = eggScreen("egg-golden");
            firstCard((RecyclerView) activity.findViewById(R.id.recyclerview)).performClick();
            EggDetailActivity detail = smash(activity);
            DialogFragment golden = dialog(detail, "0");
            assertTrue(golden instanceof EggTestDialog);
            String coin = text(golden, R.id.tv_dialog_coin);
            assertTrue(coin, coin.matches("\\+[23][0-9]"));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            golden.getView().findViewById(R.id.iv_dialog_close).performClick();
            // Closing the golden egg has to bring a second dialog under the same tag 0 that is not
            // EggTestDialog, which is the normal reward.
            await(() -> !(dialog(detail, "0") instanceof EggTestDialog));
            await(() -> eggFinish("egg-golden") == 2);   // the golden egg and the normal reward
        } finally {
            BaseApplication.ABTest = true;
        }
    }

    @Test
    public void aResumedEggListKeepsOneRefreshCountdown() {
        Backend.login(RuntimeEnvironment.getApplication(), "egg-resume");
        ActivityController<EggActivity> screen = Robolectric.buildActivity(EggActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        await(() -> cards(list) > 0);
        // A pause and resume reloads the list, which is why the card count is awaited again.
        screen.pause().resume();   // e.g. back from the smash screen
        await(() -> cards(list) > 0);
        TextView refresh = screen.get().findViewById(R.id.tv_refresh_time);
        screen.pause().stop().destroy();
        // The text is cleared after destroy; if a countdown were still posting, the two seconds of
        // clock below would write into it again and the assertion would fail.
        refresh.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", refresh.getText().toString());
    }

    @Test
    public void theSmashScreenLeavesOtherKeysAloneAndHoldsItsRewardWhileStopped() {
        Backend.login(RuntimeEnvironment.getApplication(), "egg-stop");
        ActivityController<EggDetailActivity> screen = Robolectric.buildActivity(EggDetailActivity.class).setup();
        EggDetailActivity detail = screen.get();
        // Back is consumed by the smash screen, since dispatchKeyEvent returns true, and it does
        // not finish the screen.
        assertTrue(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(detail.isFinishing());
        // volume and the other keys go on to the system
        assertFalse(detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // home before the crack has played: the reward waits for the screen to come back
        detail.findViewById(R.id.iv_egg1).performClick();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        // No dialog with tag 0 exists even after the full 1800 ms while the screen is stopped, so
        // the reward was held and not just late; it appears once the screen is started and
        // resumed.
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("0"));
        screen.start().resume();
        String coin = text(dialog(detail, "0"), R.id.tv_dialog_coin);
        // The held reward carries the same +5 to +19 range as one shown at once.
        assertTrue(coin, coin.matches("\\+([5-9]|1[0-9])"));
    }

    @Test
    public void theEggDoublesOpenOnlyAfterAVerifiedVideo() {
        BaseApplication.ABTest = false;
        try {
            BaseApplication.isEggVideo = 2;
            BaseApplication.isGoldEgg = 3;
            EggActivity activity = eggScreen("egg-double");
            firstCard((RecyclerView) activity.findViewById(R.id.recyclerview)).performClick();
            ActivityController<EggDetailActivity> c = Robolectric.buildActivity(EggDetailActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            EggDetailActivity detail = c.get();
            detail.findViewById(R.id.iv_egg2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
            DialogFragment golden = dialog(detail, "0");
            assertTrue(golden instanceof EggTestDialog);
            // the user closes the video at once, then comes back to the screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // After Videos.closedAtOnce the double tap must not open the doubled dialog under tag
            // 1, yet the server's finish count still reaches 1 for the golden egg.
            Videos.closedAtOnce(golden);
            golden.getView().findViewById(R.id.tv_dialog_double).performClick();
            await(() -> eggFinish("egg-double") == 1);
            // The pause, stop, restart, start and resume chain is the screen coming back from the
            // video; await(() -> true) only lets queued main-thread work run before the checks.
            c.pause().stop().restart().start().resume();
            await(() -> true);
            assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
            // The golden dialog stays added, so the user can still close it.
            assertTrue(golden.isAdded());

            // the normal reward that follows, the same way
            golden.getView().findViewById(R.id.iv_dialog_close).performClick();
            DialogFragment reward = dialog(detail, "0");
            // The dialog that follows the golden one is DefaultDialogFragment2, and it is checked
            // the same way: no tag 1 dialog appears, and finish ends at 2, one for each reward.
            assertTrue(reward instanceof DefaultDialogFragment2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Videos.closedAtOnce(reward);
            reward.getView().findViewById(R.id.tv_dialog_double).performClick();
            await(() -> eggFinish("egg-double") == 2);
            c.pause().stop().restart().start().resume();
            await(() -> true);
            assertNull(detail.getSupportFragmentManager().findFragmentByTag("1"));
            assertEquals(2, eggFinish("egg-double"));
        } finally {
            BaseApplication.ABTest = true;
        }
    }

    @Test
    public void theGoldenEggOnScreenWhenTheSystemRecreatesTheScreenClosesInsteadOfCrashing() {
        BaseApplication.ABTest = false;
        try {
            BaseApplication.isGoldEgg = 3;
            EggActivity activity = eggScreen("egg-recreate");
            firstCard((RecyclerView) activity.findViewById(R.id.recyclerview)).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ActivityController<EggDetailActivity> c = Robolectric.buildActivity(EggDetailActivity.class, intent).setup();
            c.get().findViewById(R.id.iv_egg2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
            assertTrue(dialog(c.get(), "0") instanceof EggTestDialog);

            // a rotation: the system brings the dialog back through its no-argument constructor
            Bundle state = new Bundle();
            // The old screen saves its state and is destroyed, and a new one is built from the
            // same intent and bundle, which is the order the system uses on a rotation.
            c.pause().stop().saveInstanceState(state).destroy();
            c = Robolectric.buildActivity(EggDetailActivity.class, intent).create(state).start()
                    .restoreInstanceState(state).postCreate(state).resume().visible();
            await(() -> true);
            // The restored screen drops the golden dialog instead of showing it again, and the
            // server still counts the one egg finished before the rotation.
            assertNull(c.get().getSupportFragmentManager().findFragmentByTag("0"));
            assertEquals(1, eggFinish("egg-recreate"));
        } finally {
            BaseApplication.ABTest = true;
        }
    }
}
